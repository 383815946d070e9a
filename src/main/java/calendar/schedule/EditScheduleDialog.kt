/*
 * Creates or edits a calendar schedule in a dialog fragment. onCreateDialog inflates and binds the
 * form; onActivityCreated fills it from the arguments (a Parcelable schedule when editing, or a
 * selected day when adding) and then attaches the listeners. onStart sets the title and the delete
 * button according to whether scheduleId is -1. Start and end live in startMillis and endMillis,
 * which the pickers write through updateDateTimeViews so that start never falls after end. Saving
 * turns these fields into a Schedule in seconds, writes it through DiaryDatabase, sets or cancels
 * the alarm and notifies the listener.
 */
package calendar.schedule

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.format.DateFormat
import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import app.database.DiaryDatabase
import app.dialog.PostDialogs
import app.sync.DiarySyncManager
import app.util.CommonUtils
import app.util.DeviceUtil
import com.obletro.communication.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import org.xdty.preference.colorpicker.ColorPickerDialog
import org.xdty.preference.colorpicker.ColorPickerSwatch
import parcel.Schedule
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Acts as its own color listener, so the picker dialog hands the chosen color straight to
 * onColorSelected.
 */
class EditScheduleDialog : DialogFragment(), ColorPickerSwatch.OnColorSelectedListener {

    /**
     * Created on first use, which needs the fragment to be attached because requireActivity throws
     * otherwise.
     */
    private val dialogHelper by lazy {
        PostDialogs(requireActivity())
    }

    private lateinit var startDateText: TextView
    private lateinit var startTimeText: TextView
    private lateinit var endDateText: TextView
    private lateinit var endTimeText: TextView
    private lateinit var alarmTimeText: TextView
    private lateinit var inputScheduleNameEdit: EditText
    private lateinit var allDateSwitch: SwitchCompat
    private lateinit var chooseColorBtn: View
    private lateinit var colorDotView: ImageView
    private lateinit var memoEditText: EditText

    /**
     * The color drawn in the dot and saved as colorInt; it is set from the arguments or the
     * primary color before any save.
     */
    private var selectedColor: Int = 0
    /**
     * -1 means add mode; onStart and saveSchedule branch on it, and populateFromArguments replaces
     * it with the stored id when editing.
     */
    private var scheduleId = -1
    /**
     * Stays null when there are no arguments, and while it is null the date and time texts ignore
     * clicks.
     */
    private var selectedCalendarDay: CalendarDay? = null
    /**
     * Absolute alarm time in ms; for option 5 it comes only from the date and time pickers, and
     * buildScheduleFromInputs saves it unchanged.
     */
    private var alarmTimeMillis: Long = 0
    /**
     * Index into schedule_alarm_time_array: 0 is no alarm, 1 to 4 are offsets from the start, and
     * 5 is a custom date and time.
     */
    private var alarmOption: Int = 0
    /**
     * Local start in ms; updateDateTimeViews keeps it no later than endMillis.
     */
    private var startMillis: Long = 0
    private var endMillis: Long = 0

    private var scheduleChangeListener: ScheduleChangeListener? = null

    /**
     * Builds a local timestamp on the given day with seconds and milliseconds cleared; hour 9
     * gives 09:00:00.000 of that day, as used for the add-mode defaults.
     */
    private fun calendarDayToMillis(day: CalendarDay, hour: Int, minute: Int = 0): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, day.year)
        // CalendarDay.month is 0-based like Calendar.MONTH.
        calendar.set(Calendar.MONTH, day.month)
        calendar.set(Calendar.DAY_OF_MONTH, day.day)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * The skeleton is resolved to the field order of the default locale, while the symbols come
     * from Locale.US.
     */
    private fun formatDate(mills: Long): String {
        val dateFormat = SimpleDateFormat(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM/dd/yyyy"), Locale.US
        )
        return dateFormat.format(Date(mills))
    }

    /**
     * Hour, minute, second and millisecond are all cleared. For a
     * start of 14:30, this returns 00:00 of that day. For an end, it returns 00:00 of the next day
     * minus 1 ms.
     */
    private fun dayBoundaryMillis(startMillis: Long, isEnd: Boolean): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startMillis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        if (isEnd) {
            calendar.add(Calendar.HOUR_OF_DAY, 24)
            return calendar.timeInMillis - 1
        }
        return calendar.timeInMillis
    }

    /**
     * Same locale handling as formatDate, here for the hour, minute and AM/PM of the timestamp.
     */
    private fun formatTime(mills: Long): String {
        val dateFormat = SimpleDateFormat(
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "h/m a"), Locale.US
        )
        return dateFormat.format(Date(mills))
    }

    /**
     * Reads the form and the fields into a new Schedule, with every time cut to whole seconds as
     * an Int; for example, 1,700,000,000,123 ms becomes 1,700,000,000.
     */
    private fun buildScheduleFromInputs(): Schedule {
        val schedule = Schedule()
        schedule.scheduleName = inputScheduleNameEdit.editableText.toString()
        schedule.startScheduleTime = (startMillis / 1000).toInt()
        schedule.endScheduleTime = (endMillis / 1000).toInt()
        schedule.colorInt = selectedColor
        schedule.alarmTimeIndex = alarmOption
        // For options 1 to 4 the alarm is recomputed from the current startMillis, so moving the
        // start after choosing an option moves the alarm too; option 5 keeps the picked time.
        schedule.alarmTime = if (schedule.alarmTimeIndex == 5) {
            (alarmTimeMillis / 1000).toInt()
        } else {
            (computeAlarmTime(schedule.alarmTimeIndex, startMillis) / 1000).toInt()
        }
        schedule.memoText = memoEditText.editableText.toString()
        schedule.scheduleId = scheduleId
        // These two fields widen the range to whole days: local midnight of the start day through
        // the last millisecond of the end day.
        schedule.startDateTime = (dayBoundaryMillis(startMillis, false) / 1000).toInt()
        schedule.endDateTime = (dayBoundaryMillis(endMillis, true) / 1000).toInt()
        schedule.isAllDay = allDateSwitch.isChecked
        return schedule
    }

    /** Maps an alarm option index to the alarm time relative to the start time. */
    private fun computeAlarmTime(index: Int, startTimeMillis: Long): Long {
        // A result of 0 means no alarm. Save schedules an alarm only when alarmTime > 0; delete
        // also cancels when the stored schedule had one. For example, with a start of 09:00,
        // index 2 gives 08:50 and index 4 gives 09:00 on the previous day.
        return when (index) {
            0 ->
                0

            1 ->
                startTimeMillis

            2 ->
                Calendar.getInstance()
                        .apply {
                            timeInMillis = startTimeMillis
                            add(Calendar.MINUTE, -10)
                        }
                        .timeInMillis

            3 ->
                Calendar.getInstance()
                        .apply {
                            timeInMillis = startTimeMillis
                            add(Calendar.HOUR_OF_DAY, -1)
                        }
                        .timeInMillis

            4 ->
                Calendar.getInstance()
                        .apply { timeInMillis = startTimeMillis; add(Calendar.DAY_OF_MONTH, -1) }
                        .timeInMillis

            else -> alarmTimeMillis
        }
    }

    /**
     * The listener lives only in this instance's field and is not kept in the arguments or saved
     * state.
     */
    fun setScheduleChangeListener(scheduleChangeListener: ScheduleChangeListener?) {
        this.scheduleChangeListener = scheduleChangeListener
    }

    /**
     * Called after a save or a delete so the host can reload its view.
     */
    interface ScheduleChangeListener {
        fun onScheduleChanged()
    }

    private fun onStartTimeClick(view: View) {
        // The pickers open only when a day came in the arguments.
        if (selectedCalendarDay != null) {
            showDateTimePicker(startMillis, true, false)
        }
    }

    private fun onEndTimeClick(view: View) {
        if (selectedCalendarDay != null) {
            showDateTimePicker(endMillis, false, false)
        }
    }

    private fun onColorClick(view: View) {
        showColorPicker()
    }

    /**
     * Runs both when the switch turns on and when it turns off, and resets the start to 09:00 and
     * the end to 18:00 on the start's day, which drops any multi-day span. Start is written first,
     * so an old end earlier than 09:00 is first pulled to 09:00 and then set to 18:00.
     */
    private fun onAllDayChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        // show/hide time views
        endTimeText.visibility = if (isChecked) View.GONE else View.VISIBLE
        startTimeText.visibility = if (isChecked) View.GONE else View.VISIBLE

        val calendar = Calendar.getInstance()

        // assign new time
        calendar.timeInMillis = startMillis
        calendar[Calendar.HOUR_OF_DAY] = 9
        calendar[Calendar.MINUTE] = 0
        startMillis = calendar.timeInMillis
        updateDateTimeViews(startMillis, true)

        calendar[Calendar.HOUR_OF_DAY] = 18
        calendar[Calendar.MINUTE] = 0
        endMillis = calendar.timeInMillis
        updateDateTimeViews(endMillis, false)
    }

    private fun onAlarmClick(view: View) {
        showAlarmOptions()
    }

    private fun onStartDateClick(view: View) {
        if (selectedCalendarDay != null) {
            showDateTimePicker(startMillis, true, true)
        }
    }

    private fun onEndDateClick(view: View) {
        if (selectedCalendarDay != null) {
            showDateTimePicker(endMillis, false, true)
        }
    }

    /**
     * An empty name skips saving; because this is a builder button, the dialog still closes after
     * the click.
     */
    private fun onSaveClick(dialog: DialogInterface?, which: Int) {
        val scheduleLength = inputScheduleNameEdit.text.length
        if (scheduleLength <= 0) {
            return
        }
        saveSchedule()
        dismiss()
    }

    private fun onDeleteClick(view: View?) {
        confirmDelete(scheduleId)
    }

    /**
     * Only binds the views and builds the dialog; values are filled later in onActivityCreated,
     * once the arguments are read.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_edit_schedule, null)
        startDateText = view.findViewById<View>(R.id.startDateText) as TextView
        startTimeText = view.findViewById<View>(R.id.startTimeText) as TextView
        endDateText = view.findViewById<View>(R.id.endDateText) as TextView
        endTimeText = view.findViewById<View>(R.id.endTimeText) as TextView
        inputScheduleNameEdit = view.findViewById<View>(R.id.inputScheduleName) as EditText
        allDateSwitch = view.findViewById<View>(R.id.allDateSwitch) as SwitchCompat
        chooseColorBtn = view.findViewById(R.id.chooseColorBtn)!!
        colorDotView = view.findViewById<View>(R.id.colorDotView) as ImageView
        alarmTimeText = view.findViewById<View>(R.id.alarmText) as TextView
        memoEditText = view.findViewById<View>(R.id.memoText) as EditText
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.addSchedule)
        builder.setView(view)
        builder.setPositiveButton(
                android.R.string.ok,
                DialogInterface.OnClickListener { dialogInterface, i ->
                    onSaveClick(dialogInterface, i)
                }
        )
        builder.setNegativeButton(android.R.string.no, null)
        // The empty listener only makes the button exist; onStart gives it its real handler or
        // hides it.
        builder.setNeutralButton(
                R.string.menuDelete,
        ) { dialog, which -> }
        return builder.create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Filled before any listener is attached, so the setChecked call in populateFromArguments
        // does not run onAllDayChanged and overwrite the stored times.
        populateFromArguments()
        chooseColorBtn.setOnClickListener(View.OnClickListener { view -> onColorClick(view) })
        allDateSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onAllDayChanged(buttonView, isChecked)
        }
        alarmTimeText.setOnClickListener(View.OnClickListener { view -> onAlarmClick(view) })
        startDateText.setOnClickListener(View.OnClickListener { view -> onStartDateClick(view) })
        startTimeText.setOnClickListener(View.OnClickListener { view -> onStartTimeClick(view) })
        endDateText.setOnClickListener(View.OnClickListener { view -> onEndDateClick(view) })
        endTimeText.setOnClickListener(View.OnClickListener { view -> onEndTimeClick(view) })
    }

    override fun onStart() {
        super.onStart()
        // Runs after onActivityCreated, so scheduleId already reflects the arguments. The buttons
        // exist only once super.onStart has shown the dialog, which is why getButton is called
        // here.
        val alertDialog = dialog as AlertDialog?
        if (scheduleId != -1) {
            alertDialog!!.setTitle(R.string.EditSchedule)

            // the listener is set here because the dialog would otherwise
            // dismiss on button click by default
            val deleteButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            deleteButton?.setOnClickListener(View.OnClickListener { view -> onDeleteClick(view) })
        } else {
            // Add mode has nothing to delete, so the neutral button is hidden.
            alertDialog!!.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE)
        }
    }

    /**
     * Does nothing without arguments, which leaves every time at 0 and the pickers disabled.
     */
    private fun populateFromArguments() {
        val args = arguments
        if (args != null) {
            selectedCalendarDay = args.getParcelable("EXTRA_SELECT_CALENDAR_DAY")
            // Caps the name at 25 characters.
            inputScheduleNameEdit.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(25)))
            inputScheduleNameEdit.requestFocus()
            val schedule = args.getParcelable<Schedule>("EXTRA_SCHEDULE")
            if (schedule != null) { // editing mode
                inputScheduleNameEdit.setText(schedule.scheduleName)
                memoEditText.setText(schedule.memoText)
                // A stored color of -1 is skipped, so selectedColor stays 0.
                if (schedule.colorInt != -1) {
                    onColorSelected(schedule.colorInt)
                }
                // End is set before start. With startMillis still 0, the end call moves nothing,
                // and the start call, being no later than the end, leaves the end as stored.
                updateDateTimeViews(schedule.endScheduleTime * 1000.toLong(), false)
                updateDateTimeViews(schedule.startScheduleTime * 1000.toLong(), true)
                // Listeners are not attached yet, so the time rows are shown or hidden by hand
                // below.
                allDateSwitch.setChecked(schedule.isAllDay)
                endTimeText.visibility =
                        if (schedule.isAllDay) {
                            View.GONE
                        } else View.VISIBLE
                startTimeText.visibility =
                        if (schedule.isAllDay) {
                            View.GONE
                        } else View.VISIBLE
                alarmOption = schedule.alarmTimeIndex
                // Converts stored seconds back to ms; multiplying by a Long makes the product a
                // Long, so it cannot overflow Int.
                alarmTimeMillis = schedule.alarmTime * 1000.toLong()
                val alarmTimes = requireContext().resources.getStringArray(
                    R.array.schedule_alarm_time_array
                )
                if (schedule.alarmTimeIndex == 5) { // custom date and time
                    val dateFormat =
                            SimpleDateFormat(
                                    DateFormat.getBestDateTimePattern(
                                            Locale.getDefault(),
                                            "MM/dd/yyyy h/m a"
                                    ),
                                    Locale.US,
                            )
                    alarmTimeText.text = dateFormat.format(Date(alarmTimeMillis))
                } else {
                    // Other indexes show the label from the array, so a stored index must fall
                    // within its range.
                    alarmTimeText.text = alarmTimes[schedule.alarmTimeIndex]
                }
                // Set last; onStart reads it to choose the edit title and the delete button.
                scheduleId = schedule.scheduleId
            } else { // add mode
                // Add mode starts with the app's primary color and a 09:00 to 10:00 slot on the
                // chosen day.
                onColorSelected(CommonUtils.getPrimaryColor(context))
                selectedCalendarDay?.let {
                    // default value
                    updateDateTimeViews(calendarDayToMillis(it, 10), false)
                    updateDateTimeViews(calendarDayToMillis(it, 9), true)
                }
            }
            // After 200 ms, back on the main thread where views may be touched, the name is
            // selected and the keyboard is shown.
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                val edit = inputScheduleNameEdit
                                edit.selectAll()
                                val context = requireContext()
                                DeviceUtil.showKeyboard(context, edit)
                            })
        }
    }

    /**
     * Opens a single-choice list with the current option checked; the choice is handled in
     * onAlarmOptionSelected.
     */
    private fun showAlarmOptions() {
        val alarmTimes = requireContext().resources.getStringArray(
            R.array.schedule_alarm_time_array
        )
        val builder = AlertDialog.Builder(context)
        builder.setSingleChoiceItems(
                alarmTimes,
                alarmOption,
                DialogInterface.OnClickListener { dialogInterface, which ->
                    onAlarmOptionSelected(alarmTimes, dialogInterface, which)
                }
        )
        builder.show()
    }

    private fun onAlarmOptionSelected(
            alarmTimes: Array<String>,
            dialogInterface: DialogInterface?,
            which: Int
    ) {
        // Option 5 chains a date picker and then a time picker, both seeded from the start.
        // alarmOption becomes 5 at once, while alarmTimeMillis changes only when a time is picked.
        if (which == 5) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = startMillis
            DatePickerDialog(
                            requireContext(),
                            { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                        onAlarmDatePicked(calendar, view, year, monthOfYear, dayOfMonth)
                    },
                            calendar[Calendar.YEAR],
                            calendar[Calendar.MONTH],
                            calendar[Calendar.DAY_OF_MONTH]
                    )
                    .show()
        } else {
            // For example, with a start of 09:00, option 3 stores 08:00 and shows its label.
            alarmTimeMillis = computeAlarmTime(which, startMillis)
            alarmTimeText.text = alarmTimes[which]
        }
        alarmOption = which
        // Closes the choice list; the date picker, if opened, stays up as its own dialog.
        dialogInterface?.dismiss()
    }

    private fun onAlarmDatePicked(
            calendar: Calendar,
            view: DatePicker?,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int
    ) {
        // The date from the first picker is carried into the time callback; the false argument
        // asks for a 12-hour clock.
        TimePickerDialog(
                        requireContext(),
                        { view2, hourOfDay, minute ->
                    onAlarmTimePicked(year, monthOfYear, dayOfMonth, view2, hourOfDay, minute)
                },
                        calendar[Calendar.HOUR_OF_DAY],
                        calendar[Calendar.MINUTE],
                        false,
                )
                .show()
    }

    private fun onAlarmTimePicked(
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int,
            view2: TimePicker?,
            hourOfDay: Int,
            minute: Int
    ) {
        val calendar = Calendar.getInstance()
        // Sets year, month, day, hour and minute in one call; monthOfYear is 0-based, as the
        // picker gives it.
        calendar[year, monthOfYear, dayOfMonth, hourOfDay] = minute
        alarmTimeMillis = calendar.timeInMillis
        val dateFormat =
                SimpleDateFormat(
                        DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM/dd/yyyy h/m a"),
                        Locale.US,
                )
        alarmTimeText.text = dateFormat.format(Date(alarmTimeMillis))
    }

    /**
     * The palette comes from the rainbow array with the current color preselected; the result
     * returns through onColorSelected on this fragment.
     */
    private fun showColorPicker() {
        val colors = requireContext().resources.getIntArray(R.array.rainbow)
        val dialog =
                ColorPickerDialog.newInstance(
                        R.string.pickColor,
                        colors,
                        selectedColor,
                        5,
                        2,
                        true,
                        0,
                        -1
                )
        dialog.setOnColorSelectedListener(this)
        // The host activity must be an AppCompatActivity, or this cast throws.
        dialog.show((activity as AppCompatActivity).supportFragmentManager, null)
    }

    override fun onColorSelected(color: Int) {
        // imageTintList exists only from Lollipop; on older versions the dot keeps its look, but
        // the color is still stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorDotView.imageTintList = ColorStateList.valueOf(color)
        }
        selectedColor = color
    }

    /**
     * Passes the time in seconds to the helper, and isDate chooses a date or a time picker. The
     * new value comes back in ms and is stored as the start or the end according to isStart.
     */
    private fun showDateTimePicker(timeStamp: Long, isStart: Boolean, isDate: Boolean) {
        dialogHelper.showTimePicker((timeStamp / 1000).toInt(), isDate) { newTime: Long ->
            updateDateTimeViews(newTime, isStart)
        }
    }

    /**
     * The delete steps run only after this second confirmation; cancel leaves the edit dialog
     * open.
     */
    private fun confirmDelete(scheduleId: Int) {
        val dialog = androidx.appcompat.app.AlertDialog.Builder(requireContext())
        dialog.setTitle(R.string.menuDelete)
        val confirmDialogMsg = requireContext().getString(R.string.deleteConfirm)
        dialog.setMessage(confirmDialogMsg)
        dialog.setPositiveButton(requireContext().getString(R.string.confirm)) { dialogInterface, which ->
            deleteSchedule(scheduleId, dialogInterface, which)
        }
        dialog.setNegativeButton(R.string.cancel, null)
        dialog.show()
    }

    /**
     * Calls containsEmoji with the id, then cancels any alarm, tells the listener and closes the
     * edit dialog.
     */
    private fun deleteSchedule(scheduleId: Int, dialog: DialogInterface, which: Int) {
        val db = DiaryDatabase.getInstance()
        db.containsEmoji(scheduleId)

        // cancel pending notification if exist.
        val shouldNotify = alarmTimeMillis > 0 ||
                (arguments?.getParcelable<Schedule>("EXTRA_SCHEDULE")?.alarmTime ?: 0) > 0
        // The cancel runs when either the value chosen in this session or the stored schedule has
        // an alarm.
        if (shouldNotify) {
            CommonUtils.cancelScheduleAlarm(requireContext(), scheduleId)
        }

        // call back to parent view to update ui
        scheduleChangeListener?.onScheduleChanged()

        // dismiss
        this.dismiss()
    }

    private fun saveSchedule() {
        val schedule = buildScheduleFromInputs()
        val db = DiaryDatabase.getInstance()

        if (scheduleId != -1) { // update old schedule
            val oldSchedule = arguments?.getParcelable<Schedule>("EXTRA_SCHEDULE")
            if (oldSchedule != null) {
                // The old alarm is cancelled before writing, so a changed or removed alarm does
                // not fire at the old time.
                if (oldSchedule.alarmTime > 0) {
                    CommonUtils.cancelScheduleAlarm(requireContext(), oldSchedule.scheduleId)
                }
            }
            db.updateEmoji(schedule)

            // log to analytics
            CommonUtils.logAnalyticsEvent(requireContext(), "edit_schedule", null)
        } else { // add new schedule
            db.saveEmoji(schedule)
            // After a new schedule is saved, its id is taken from countEmojiUses with the start in
            // seconds, and that id is then used for the alarm.
            schedule.scheduleId = db.countEmojiUses(schedule.startScheduleTime)

            // log to analytics
            CommonUtils.logAnalyticsEvent(requireContext(), "add_schedule", null)
        }

        // schedule a notify
        if (schedule.alarmTime > 0 && System.currentTimeMillis() < schedule.alarmTime * 1000L) {
            // Only future alarms are set. alarmTime is in seconds, so it is compared in ms with
            // the current clock, and a time in the past is skipped.
            CommonUtils.scheduleEventAlarm(
                requireContext(), 
                schedule.scheduleId, 
                schedule.alarmTime * 1000L
                )
        }

        // Tells the sync manager that data has changed.
        DiarySyncManager.getInstance().onPostUpdated()

        // call back to parent view to update ui
        scheduleChangeListener?.onScheduleChanged()
    }

    /**
     * Stores the timestamp as the start or the end, shows its date and time, and pulls the other
     * bound along when the two would cross. For example, with a start of 09:00 and an end of
     * 10:00, setting the start to 11:00 also sets the end to 11:00.
     */
    private fun updateDateTimeViews(timeStamp: Long, isStart: Boolean) {
        if (isStart) {
            startMillis = timeStamp
            val newDate = formatDate(startMillis)
            val newTime = formatTime(startMillis)
            startDateText.text = newDate
            startTimeText.text = newTime

            // update endTime if it is less than newStart
            if (timeStamp > endMillis) {
                endMillis = startMillis
                endDateText.text = newDate
                endTimeText.text = newTime
            }
        } else {
            endMillis = timeStamp
            val newDate = formatDate(endMillis)
            val newTime = formatTime(endMillis)
            endDateText.text = newDate
            endTimeText.text = newTime

            // update startTime if it is greater than newEnd
            if (timeStamp < startMillis) {
                startMillis = timeStamp
                startDateText.text = newDate
                startTimeText.text = newTime
            }
        }
    }

    companion object
}
