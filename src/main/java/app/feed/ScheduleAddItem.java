/*
 * Feed row for adding a schedule. The all-day flag is fixed at construction, while the Config
 * schedule starts null and is attached later with setSchedule.
 */
package app.feed;

import parcel.Config;

public class ScheduleAddItem extends ListItem {
    private Config schedule;
    private boolean allDay;

    public ScheduleAddItem(boolean allDay) {
        this.allDay = allDay;
    }

    @Override
    public ItemType getType() {
        return ItemType.ADD_SCHEDULE;
    }

    public Config getSchedule() {
        return schedule;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setSchedule(Config schedule) {
        this.schedule = schedule;
    }
}
