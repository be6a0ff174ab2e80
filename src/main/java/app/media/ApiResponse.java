/*
 * Generic server envelope that Gson fills from JSON. It carries a status, a message, a success
 * flag and an optional user, and leaves the payload untyped in data until convertData maps it to a
 * concrete class.
 */
package app.media;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.elravo.user.model.User;

import java.io.IOException;
import java.io.StringWriter;

public class ApiResponse {

    @SerializedName("statusCode")
    @Expose
    public String statusCode;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("success")
    @Expose
    public boolean success;
    @SerializedName("data")
    @Expose
    public Object data;
    @SerializedName("user")
    @Expose
    public User user;

    /**
     * Round-trips data through JSON. Gson reads an untyped Object field as maps, lists and
     * primitives, so the value is written back to JSON text and then parsed into clazz.
     */
    public <T> T convertData(Class<T> clazz) {
        Gson gson = new Gson();
        Gson serializer = new Gson();
        Object data = this.data;
        String json;
        // A missing payload is written as the JSON literal null, which Gson parses back to null,
        // so the method returns null.
        if (data == null) {
            JsonNull jsonNull = JsonNull.INSTANCE;
            StringWriter writer = new StringWriter();
            try {
                serializer.toJson(jsonNull, serializer.newJsonWriter(writer));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            json = writer.toString();
        } else {
            // The runtime class drives serialization, so a map is written as a JSON object whose
            // keys match clazz's fields.
            Class type = data.getClass();
            StringWriter writer = new StringWriter();
            try {
                serializer.toJson(data, type, serializer.newJsonWriter(writer));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            json = writer.toString();
        }
        return gson.fromJson(json, clazz);
    }


    @Override
    public String toString() {
        return statusCode + " " + message + "\n" + data;
    }
}
