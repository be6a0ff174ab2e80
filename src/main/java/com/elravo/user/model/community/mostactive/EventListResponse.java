package com.elravo.user.model.community.mostactive;

import c.d.b.b0.a_2;
import c.d.b.b0.c_2;

import java.util.ArrayList;

public class EventListResponse {
    @a_2
    @c_2("eventscount")
    public int eventscount;

    @a_2
    @c_2("events")
    public ArrayList<MostActiveEvent> events;

    /**
     * Returns the stored count as given. It is not computed from events.size().
     */
    public int getEventCount() {
        return eventscount;
    }

    public ArrayList<MostActiveEvent> getEvents() {
        return events;
    }
}
