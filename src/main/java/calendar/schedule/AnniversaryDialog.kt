/*
 * Builds and runs an AlertDialog for adding or editing an anniversary on one CalendarDay,
 * collecting a title, a palette color, an alarm preset and, for new entries, yearly-repeat and
 * lunar-conversion options. Results are packed into Config objects, with day in widthPx, 1-based
 * month in heightPx, year in marginTop, color in colorStart, alarm epoch seconds in colorEnd and
 * the alarm preset index in elevation. showDialog must run first, because it assigns the lateinit
 * views that the save, alarm and color handlers read. Saved entries and deletions go out through
 * the Listener given to setListener.
 */
package calendar.schedule

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.InputFilter
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.dialog.PostDialogs
import app.util.DeviceUtil
import com.obletro.communication.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.xdty.preference.colorpicker.ColorPickerPalette
import org.xdty.preference.colorpicker.ColorPickerSwatch
import parcel.Config
import io.reactivex.rxjava3.functions.Consumer
import r4.LunarCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * entry is null when adding; when it is set, the dialog prefills its title, color and alarm,
 * offers delete, and hides the repeat and lunar options.
 */
class AnniversaryDialog(private val context: Context,
                        private val selectedDay: CalendarDay,
                        private val entry: Config?) : ColorPickerSwatch.OnColorSelectedListener {
    /**
     * onSaveEntries receives one entry, or 50 when yearly repeat is checked, plus whether lunar
     * conversion was checked.
     */
    interface Listener {
        fun onSaveEntries(entries: List<Config>, convertLuna: Boolean)

        fun onDeleteEntry(config: Config?)
    }

    /**
     * These four views are assigned in showDialog after builder.show(); reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mPalette: ColorPickerPalette
    private lateinit var addAnnualCheckBox: CheckBox
    private lateinit var convertLunaCheckBox: CheckBox
    private lateinit var alarmText: TextView
    /**
     * Loaded from resources in showDialog; until then updatePalette draws nothing.
     */
    private var colors: IntArray? = null
    private var selectedColor: Int = 0
    private var columns: Int = 0
    private var itemSize: Int = 0
    private var listener: Listener? = null
    /**
     * Alarm as epoch seconds, with 0 meaning none; alarmTimeIndex is the chosen row of
     * alarm_time_array.
     */
    private var alarmTime: Int = 0
    private var alarmTimeIndex: Int = 0

    /**
     * Runs as the subscriber of the delayed timer in showDialog, selecting the title text and
     * raising the keyboard.
     */
    private class TextSelectTask<T : Any>(private val editText: EditText, private val dialog: AnniversaryDialog) : Consumer<T> {
        fun focusAndShow(ignored: Long) {
            editText.selectAll()
            DeviceUtil.showKeyboard(dialog.context, editText)
        }

        /**
         * The timer emits a Long, so the Number cast holds; the value itself is ignored.
         */
        override fun accept(t: T) {
            focusAndShow((t as Number).toLong())
        }
    }

    /**
     * month is 1-based and shifted to Calendar's 0-based field, so month 3 becomes Calendar.MONTH
     * 2; the time is fixed at 08:00:00.000 local time.
     */
    private fun createCalendar(year: Int, month: Int, day: Int): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DATE, day)
            set(Calendar.HOUR_OF_DAY, 8)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /**
     * Returns a clone whose year, month and day are replaced by LunarCalendar's result for the
     * solar date, leaving the passed config unchanged.
     */
    private fun convertToLunar(config: Config): Config {
        val lunarCalendar = LunarCalendar.getInstance().also {
            it.setSolarDate(config.marginTop, config.heightPx, config.widthPx, false)
        }
        return config.clone().also {
            it.marginTop = lunarCalendar.year
            it.heightPx = lunarCalendar.month
            it.widthPx = lunarCalendar.day
        }
    }

    /**
     * selectedDay.month is treated as 0-based, so adding 1 gives the 1-based month stored in
     * heightPx; the title doubles as the subtitle.
     */
    private fun createEntry(title: String): Config {
        return Config().apply {
            widthPx = selectedDay.day
            heightPx = selectedDay.month + 1
            marginTop = selectedDay.year
            this.title = title
            subtitle = title
            colorStart = selectedColor
            colorEnd = this@AnniversaryDialog.alarmTime
            elevation = this@AnniversaryDialog.alarmTimeIndex
        }
    }

    /**
     * day.month goes straight into Calendar.MONTH as a 0-based value; the field order comes from
     * the default locale but digits and symbols come from Locale.US.
     */
    private fun formatDate(day: CalendarDay): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, day.year)
        calendar.set(Calendar.MONTH, day.month)
        calendar.set(Calendar.DAY_OF_MONTH, day.day)
        val millis = calendar.timeInMillis
        val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM/dd/yyyy")
        val sdf = SimpleDateFormat(pattern, Locale.US)
        return sdf.format(Date(millis))
    }

    // Alarm time in epoch seconds for a preset index; 0 means no alarm, unknown indices keep the current value
    private fun computeAlarmTime(which: Int, year: Int, month: Int, day: Int): Int {
        val ret = when (which) {
            0 -> 0
            // The selected day itself at 08:00, converted from milliseconds to seconds.
            1 -> {
                (createCalendar(year, month, day).timeInMillis / 1000).toInt()
            }
            // Calendar.add rolls across month and year bounds, so stepping back one day from day 1
            // of month 1 lands on the last day of the previous December.
            2 -> {
                val calendar = createCalendar(year, month, day)
                calendar.add(Calendar.DATE, -1)
                (calendar.timeInMillis / 1000).toInt()
            }
            3 -> {
                val calendar = createCalendar(year, month, day)
                calendar.add(Calendar.DATE, -2)
                (calendar.timeInMillis / 1000).toInt()
            }
            4 -> {
                val calendar = createCalendar(year, month, day)
                calendar.add(Calendar.DATE, -7)
                (calendar.timeInMillis / 1000).toInt()
            }
            else -> alarmTime
        }
        return ret
    }

    /**
     * Builds the entries from the current title, color, alarm and checkbox state, then hands them
     * to the listener in one call.
     */
    private fun saveEntry(title: String) {
        var baseEntry = createEntry(title)

        val entries: MutableList<Config> = mutableListOf()

        if (addAnnualCheckBox.isChecked) {
            // add 30 years before entry, and 19 years after entry
            val startYear = baseEntry.marginTop - 30
            // With base year Y the loop covers Y-30 through Y+19, each a separate clone so the
            // entries share no state.
            for (yearOffset in 0 until 50) {
                var entry = baseEntry.clone()
                entry.marginTop = startYear + yearOffset

                // Conversion runs on each clone after its year is set, so each year gets its own
                // lunar date.
                if (convertLunaCheckBox.isChecked) {
                    entry = convertToLunar(entry)
                }
                entries.add(entry)
            }
        } else {
            if (convertLunaCheckBox.isChecked) {
                baseEntry = convertToLunar(baseEntry)
                // For a single lunar entry, the alarm is recomputed from the converted year, month
                // and day using the same preset index.
                baseEntry.colorEnd = computeAlarmTime(alarmTimeIndex,
                        baseEntry.marginTop,
                        baseEntry.heightPx,
                        baseEntry.widthPx)
            }

            entries.add(baseEntry)
        }

        // Nothing is delivered when no listener was set.
        listener?.onSaveEntries(entries, convertLunaCheckBox.isChecked)
    }

    /**
     * Skips drawing until showDialog has loaded the color array.
     */
    private fun updatePalette() {
        if (colors != null) {
            mPalette.drawPalette(colors, selectedColor, null, columns, itemSize)
        }
    }

    /**
     * Lists alarm_time_array with the current preset checked; picking a row updates alarmTime,
     * alarmTimeIndex and the label, then closes the list.
     */
    private fun showAlarmDialog() {
        val strings = context.resources.getStringArray(R.array.alarm_time_array)
        AlertDialog.Builder(context).setSingleChoiceItems(strings, alarmTimeIndex) { d, which ->
            if (which == 5) {
                val calendar = createCalendar(selectedDay.year, selectedDay.month + 1, selectedDay.day)
                val middlePoint = (calendar.timeInMillis / 1000).toInt()
                PostDialogs(context as Activity).showTimePicker(middlePoint, true) { timeMillis ->
                    if (calendar.timeInMillis > timeMillis) {
                        // Only a time earlier than 08:00 on the selected day replaces alarmTime;
                        // the label shows the picked date either way.
                        alarmTime = (timeMillis / 1000).toInt()
                    }
                    val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM/dd/yyyy")
                    val sdf = SimpleDateFormat(pattern, Locale.US)
                    alarmText.text = sdf.format(Date(timeMillis))
                }
            } else {
                alarmTime = computeAlarmTime(which, selectedDay.year, selectedDay.month + 1, selectedDay.day)
            }

            // The label is set from the list here; if the picker callback runs later, it replaces
            // this label with the formatted date.
            alarmTimeIndex = which
            alarmText.text = strings[which]
            d?.dismiss()
        }.show()
    }

    /**
     * Called by the palette when a swatch is tapped; it redraws only when the choice actually
     * changes.
     */
    override fun onColorSelected(color: Int) {
        if (color != selectedColor) {
            selectedColor = color
            mPalette.drawPalette(colors, selectedColor, columns, itemSize)
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Sets up the whole form, shows it, then wires the remaining views and restores state from
     * entry when editing.
     */
    fun showDialog() {
        val builder = AlertDialog.Builder(context)

        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.dialog_input_anniversary, null)

        val editText = root.findViewById<EditText>(R.id.inputAnniversary)!!.apply {
            // Titles are capped at 25 characters.
            filters = arrayOf(InputFilter.LengthFilter(25))
            requestFocus()
            setHint(R.string.inputAnniversary)
        }

        if (entry != null) {
            editText.setText(entry.title)
            editText.selectAll()

            builder.setTitle(R.string.editAnniversary)
        } else {
            builder.setTitle(R.string.addAnniversary)
        }

        root.findViewById<TextView>(R.id.dateText)!!.apply {
            text = context.getString(R.string.selectedData) + " : " + formatDate(selectedDay)
        }

        builder.setView(root)

        // An empty title closes the dialog without saving.
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            if (editText.text.isNotEmpty()) {
                saveEntry(editText.text.toString())
            }
        }

        builder.setNegativeButton(android.R.string.no, null)

        if (entry != null) {
            builder.setNeutralButton(R.string.deleteAnniversary) { _, _ ->
                listener?.onDeleteEntry(entry)
            }
        }

        // The remaining views are looked up after showing; their handlers only fire on later user
        // input, by which time the fields are set.
        builder.show()

        mPalette = root.findViewById(R.id.pickColor)!!
        addAnnualCheckBox = root.findViewById(R.id.addAnnualCheck)!!
        convertLunaCheckBox = root.findViewById(R.id.convertLuna)!!
        alarmText = root.findViewById(R.id.alarmText)!!

        alarmText.setOnClickListener {
            showAlarmDialog()
        }

        // The lunar option stays visible only when DeviceUtil.isKorean returns true.
        if (!DeviceUtil.isKorean(context)) {
            convertLunaCheckBox.visibility = View.GONE
        }

        if (entry != null) {
            // A stored color of 0 falls back to red.
            selectedColor = if (entry.colorStart == 0) context.resources.getColor(R.color.red) else entry.colorStart!!

            addAnnualCheckBox.visibility = View.GONE
            convertLunaCheckBox.visibility = View.GONE

            alarmTimeIndex = entry.elevation
            alarmTime = entry.colorEnd
            // The stored index must be a valid row of alarm_time_array, or this lookup throws.
            alarmText.text = context.resources.getStringArray(R.array.alarm_time_array)[alarmTimeIndex]
        } else {
            selectedColor = context.resources.getColor(R.color.red)
        }

        colors = context.resources.getIntArray(R.array.anniversary_color_array)
        // Registers this dialog as the palette's swatch listener.
        mPalette.init(3, 6, this, false)

        updatePalette()

        // After 200 ms, on the main thread, the title is selected and the keyboard is shown, which
        // runs after builder.show() has returned.
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TextSelectTask<Long>(editText, this))
    }
}
