/*
 * Gson target for a reply holding an event count under "eventscount" and a list of MostActiveEvent
 * under "events". The getters return those fields as parsed, so the list is null if the key was
 * absent.
 */
package com.elravo.user.model.community.mostactive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventListResponse {
    @Expose
    @SerializedName("eventscount")
    public int eventscount;

    @Expose
    @SerializedName("events")
    public ArrayList<MostActiveEvent> events;

    public int getEventCount() {
        return eventscount;
    }

    public ArrayList<MostActiveEvent> getEvents() {
        return events;
    }
}
