/*
 * Feed row wrapping one Schedule, fixed at construction and returned unchanged, under the SCHEDULE
 * type.
 */
package app.feed;

import parcel.Schedule;

public class ScheduleItem extends ListItem {
    private Schedule schedule;

    public ScheduleItem(Schedule schedule) {
        this.schedule = schedule;
    }

    @Override
    public ItemType getType() {
        return ItemType.SCHEDULE;
    }

    public Schedule getSchedule() {
        return schedule;
    }
}
