/*
 * Holds one schedule entry's values and lets it cross Android component boundaries as a
 * Parcelable. The secondary constructor reads the slots in exactly the order writeToParcel writes
 * them, and the CREATOR companion sends the framework's unparcelling into that constructor. equals
 * and hashCode use all eleven properties, so two instances with the same values compare equal and
 * hash alike.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable

/**
 * Int properties default to -1 except scheduleId, which defaults to 0. Strings default to empty
 * and isAllDay to false. Every property is a var that feeds hashCode, so changing one after the
 * instance is stored as a HashMap key or HashSet element changes its hash.
 */
class Schedule(var scheduleId: Int = 0, var scheduleName: String = "", var startScheduleTime: Int = -1, var endScheduleTime: Int = -1, var startDateTime: Int = -1,
               var endDateTime: Int = -1, var colorInt: Int = -1, var alarmTime: Int = -1, var alarmTimeIndex: Int = -1, var memoText: String = "", var isAllDay: Boolean = false) : Parcelable {

    /**
     * The read order must match writeToParcel slot for slot, as the numbers show. Adding a field
     * means adding it at the same position on both sides. The !! throws if a string slot reads
     * back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),  //1
        parcel.readString()!!,  //2
        parcel.readInt(),  //3
        parcel.readInt(),   //4
        parcel.readInt(),  //5
        parcel.readInt(),  //6
        parcel.readInt(),   //7
        parcel.readInt(),   //8
        parcel.readInt(),    //9
        parcel.readString()!!,   //10
        parcel.readByte().toInt() != 0 //11
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(scheduleId)  //1
        dest.writeString(scheduleName)  //2
        dest. writeInt(startScheduleTime) //3
        dest.writeInt(endScheduleTime)    //4
        dest.writeInt(startDateTime)      //5
        dest.writeInt(endDateTime)        //6
        dest.writeInt(colorInt)           //7
        dest.writeInt(alarmTime)          //8
        dest. writeInt(alarmTimeIndex)    //9
        dest.writeString(memoText)  //10
        // The Boolean is stored as a byte, 1 for true and 0 for false. The reading constructor
        // turns any nonzero byte back into true.
        dest.writeByte((if (isAllDay) 1 else 0).toByte()) //11
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the Parcelable framework can find it. createFromParcel
     * simply calls the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Schedule> {
        override fun createFromParcel(`in`: Parcel): Schedule {
            return Schedule(`in`)
        }

        /**
         * The array's elements start as null, and the caller fills them.
         */
        override fun newArray(size: Int): Array<Schedule?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Schedule) return false

        if (scheduleId != other.scheduleId) return false
        if (scheduleName != other.scheduleName) return false
        if (startScheduleTime != other.startScheduleTime) return false
        if (endScheduleTime != other.endScheduleTime) return false
        if (startDateTime != other.startDateTime) return false
        if (endDateTime != other.endDateTime) return false
        if (colorInt != other.colorInt) return false
        if (alarmTime != other.alarmTime) return false
        if (alarmTimeIndex != other.alarmTimeIndex) return false
        if (memoText != other.memoText) return false
        if (isAllDay != other.isAllDay) return false

        return true
    }

    /**
     * Folds in each property in the same order as equals, multiplying by 31 each time, and Int
     * overflow wraps silently. For example, a result of 5 followed by a field of -1 becomes 31*5 -
     * 1 = 154. isAllDay adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = scheduleId
        result = 31 * result + scheduleName.hashCode()
        result = 31 * result + startScheduleTime
        result = 31 * result + endScheduleTime
        result = 31 * result + startDateTime
        result = 31 * result + endDateTime
        result = 31 * result + colorInt
        result = 31 * result + alarmTime
        result = 31 * result + alarmTimeIndex
        result = 31 * result + memoText.hashCode()
        result = 31 * result + (if (isAllDay) 1 else 0)
        return result
    }

    /**
     * Prints every property verbatim, including scheduleName and memoText.
     */
    override fun toString(): String {
        return "Schedule(scheduleId=$scheduleId, scheduleName=$scheduleName, startScheduleTime=$startScheduleTime, endScheduleTime=$endScheduleTime, startDateTime=$startDateTime, endDateTime=$endDateTime, colorInt=$colorInt, alarmTime=$alarmTime, alarmTimeIndex=$alarmTimeIndex, memoText=$memoText, isAllDay=$isAllDay)"
    }

}
