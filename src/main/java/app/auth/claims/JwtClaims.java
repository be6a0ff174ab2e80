/*
 * Holds a JWT claims set in an insertion-ordered map and converts it to and from JSON text. parse
 * turns registered claims into typed values: strings, an audience list, and Dates from epoch
 * seconds. Other keys are copied as they are. toString reverses this, while equals and hashCode
 * compare only the map.
 */
package app.auth.claims;

import com.nimbusds.jose.util.JSONObjectUtils;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class JwtClaims implements Serializable {

  static {
    Set<String> cls = new HashSet<>();
    cls.add("iss");
    cls.add("sub");
    cls.add("aud");
    cls.add("exp");
    cls.add("nbf");
    cls.add("iat");
    cls.add("jti");
    Collections.unmodifiableSet(cls);
  }


  public final Map<String, Object> claims = new LinkedHashMap<>();


  public JwtClaims(Map<String, Object> custClaims) { claims.putAll(custClaims); }


  public static JwtClaims parse(String claimsJSONObject) throws ParseException {
    JSONObject jsonObject = JSONObjectUtils.parse(claimsJSONObject);
    Map<String, Object> m = new LinkedHashMap<>();
    for (String key: jsonObject.keySet()) {
      // Registered names are read through typed getters that declare ParseException; exp, nbf and
      // iat are epoch seconds scaled to milliseconds, e.g. 1000 becomes Date(1000000).
      if (key.equals("iss")) m.put("iss", JSONObjectUtils.getString(jsonObject, "iss"));
      else if (key.equals("sub")) m.put("sub", JSONObjectUtils.getString(jsonObject, "sub"));

      else if (key.equals("aud")) {
        // A lone string audience becomes a one-element list, e.g. "api" becomes ["api"]; a value
        // of any other type, such as a number, leaves aud out of the map.
        Object audValue = jsonObject.get("aud");
        if (audValue instanceof String) {
          List<String> audList = new ArrayList<>();
          audList.add(JSONObjectUtils.getString(jsonObject, "aud"));
          m.put("aud", audList);
        } else if (audValue instanceof List) m.put("aud", JSONObjectUtils.getStringList(jsonObject, "aud"));
        else if (audValue == null) m.put("aud", null);
      } else if (key.equals("exp")) m.put("exp", new Date(JSONObjectUtils.getLong(jsonObject, "exp") * 1000L));
      else if (key.equals("nbf")) m.put("nbf", new Date(JSONObjectUtils.getLong(jsonObject, "nbf") * 1000L));
      else if (key.equals("iat")) m.put("iat", new Date(JSONObjectUtils.getLong(jsonObject, "iat") * 1000L));
      else if (key.equals("jti")) m.put("jti", JSONObjectUtils.getString(jsonObject, "jti"));
      else m.put(key, jsonObject.get(key));
    }
    return new JwtClaims(m);
  }


  /**
   * Returns null when the claim is absent or null. A non-list value or a non-string element throws
   * ParseException, and null elements pass the cast unchanged.
   */
  public List<String> getStringListClaim(String claimName) throws ParseException {
    String[] arr;
    if (claims.get(claimName) == null) arr = null;
    else {
      List<Object> list;
      try {
        list = (List<Object>)claims.get(claimName);
      } catch (ClassCastException ex) {
        throw new ParseException("The \"" + claimName + "\" claim is not a list / JSON array", 0);
      }
      arr = new String[list.size()];
      for (int i = 0; i < arr.length; i++) {
        try { arr[i] = (String)list.get(i); } catch (ClassCastException ex) {
          throw new ParseException("The \"" + claimName + "\" claim is not a list / JSON array of strings", 0);
        }
      }
    }
    if (arr == null) return null;
    return Collections.unmodifiableList(Arrays.asList(arr));
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof JwtClaims)) return false;
    JwtClaims jwtClaims = (JwtClaims)o;
    // LinkedHashMap equality ignores order, so the same entries added in a different order still
    // compare equal.
    return Objects.equals(claims, jwtClaims.claims);
  }


  @Override
  public int hashCode() { return Objects.hash(claims); }


  public String toString() {
    JSONObject o = new JSONObject();
    // Entries are written in map order; null values other than aud are skipped, so they vanish
    // from the JSON though equals still counts them.
    for (Map.Entry<String, Object> en: claims.entrySet()) {
      // Integer division drops milliseconds, e.g. 1999 ms is written as 1.
      if (en.getValue() instanceof Date) {
        Date date = (Date)en.getValue();
        o.put(en.getKey(), date.getTime() / 1000L);
      } else if ("aud".equals(en.getKey())) {
        List<String> audList;
        // A raw string is handled because the constructor may store one; parse stores only a list
        // or null.
        Object audValue = claims.get("aud");
        if (audValue instanceof String) audList = Collections.singletonList((String)audValue);
        else {
          try {
            List<String> stringList = getStringListClaim("aud");
            if (stringList != null) {
              audList = Collections.unmodifiableList(stringList);
            } else {
              audList = Collections.emptyList();
            }
          } catch (ParseException ex) {
            audList = Collections.emptyList();
          }
        }
        // An absent, empty or non-string audience list is left out of the JSON.
        if (audList == null || audList.isEmpty()) continue;
        if (audList.size() == 1) {
          o.put("aud", audList.get(0));
          continue;
        }
        // A JSONArray makes the serializer emit an array for two or more audiences.
        ArrayList<Object> audArr = new JSONArray();
        audArr.addAll(audList);
        o.put("aud", audArr);
      } else if (en.getValue() != null) {
        o.put(en.getKey(), en.getValue());
      }
    }
    return o.toJSONString();
  }
}
