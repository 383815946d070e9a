/*
 * Shows every emoji grouped by category in an eight-column grid and lets the user flip each
 * emoji's hide flag, either one emoji at a time or a whole category through its header checkbox.
 * Flags are loaded from stored emoji settings and tracked by emoji code in checkedStates; both
 * click paths update that map and the ParcelData the adapter draws. Each change sets dataChanged
 * and marks the activity result OK, and nothing is stored until saveChanges runs.
 */
package app.editing.emoji

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.DiaryDatabase
import app.database.EmojiSetting
import app.post.PostConstants
import app.util.CommonUtils
import com.obletro.communication.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import parcel.ParcelData
import java.util.concurrent.TimeUnit

class EditingEmojiFragment : Fragment(), EmojiAdapter.EmojiClickListener {
    companion object {
        val TAG = "EditingEmojiFragment"
    }

    private var dataChanged = false
    /**
     * Maps emoji code to its hide flag; filled from storage in buildItems and overwritten on every
     * toggle.
     */
    private val checkedStates: MutableMap<Int, Boolean> = HashMap()

    lateinit var mRootView: View
    lateinit var mRecycler: RecyclerView
    lateinit var mEmojiAdapter: EmojiAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mRootView = inflater.inflate(R.layout.fragment_emoji_list, container, false)
        mRecycler = mRootView.findViewById<RecyclerView>(R.id.feeling_recycler)!!
        return mRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mEmojiAdapter = EmojiAdapter(requireContext(), this)
        // Headers take all 8 spans, so each category starts on a fresh row and its emojis wrap 8
        // per row; a category of 10 emojis fills one row plus 2 cells of the next.
        val wrapDataSpanSize = GridLayoutManager(context, 8)
        wrapDataSpanSize.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                return if (mEmojiAdapter.isHeader(i)) wrapDataSpanSize.spanCount
                else 1
            }
        })
        mRecycler.layoutManager = wrapDataSpanSize
        mRecycler.adapter = mEmojiAdapter
        mEmojiAdapter.onDataLoaded(buildItems())
    }

    private fun findSameTypeItem(item: EditingEmojiItem): EditingEmojiItem? {
        mEmojiAdapter.items.forEach { _item ->
            if (_item.emojiType == item.emojiType && _item.headerTitle.isNotEmpty()) {
                return _item
            }
        }
        return null
    }

    private fun buildItems(): MutableList<EditingEmojiItem> {
        // 이모지 설정 정보 가져오기
        val emojiSettingList = DiaryDatabase.getInstance().layouts
        emojiSettingList.forEach { emoji ->
            checkedStates[emoji.value] = emoji.isHide
        }

        val items = mutableListOf<EditingEmojiItem>()
        // 이모지 리스트를 만드는 부분
        var emojiType = 0
        var currentHeader: EditingEmojiItem? = null
        // Category 0 is skipped. A header is added whenever the category differs from the previous
        // entry's, and it starts with isCheckAll true, which any emoji with a stored flag of true
        // clears. Example: categories 1, 1, 2 give header 1, two emojis, header 2, one emoji.
        PostConstants.emojiTypes.forEach { typeInfo ->
            if (typeInfo.category == 0) return@forEach
            if (emojiType != typeInfo.category) {
                currentHeader =
                    EditingEmojiItem(typeInfo.categoryName!!, null, typeInfo.category, true)
                items.add(currentHeader!!)
                emojiType = typeInfo.category
            }
            val item = ParcelData()
            // width carries the emoji code, which keys checkedStates and the saved settings; count
            // carries the drawable resource id.
            item.width = typeInfo.code
            item.count = typeInfo.resId
            val enabled = checkedStates[typeInfo.code]
            if (enabled != null) {
                item.enabled = enabled
                if (item.enabled) {
                    currentHeader?.isCheckAll = false
                }
            }
            val emojiItem = EditingEmojiItem("", item, emojiType)
            items.add(emojiItem)
        }
        return items
    }

    /**
     * Header rows have no mood, so only emoji rows toggle. checkAll is true only when no emoji of
     * the clicked category has enabled true; hiding one of three emojis, for example, clears the
     * header checkbox.
     */
    override fun onItemClick(item: EditingEmojiItem) {
        item.mood?.let { emojiSetting ->
            emojiSetting.enabled = !emojiSetting.enabled
            checkedStates[emojiSetting.width] = emojiSetting.enabled
            // 현재 표시할 이모지 리스트에서 같은 타입의 이모지가 모두 선택됐는지 판단한다.
            val checkAll = mEmojiAdapter.items.all { emoji ->
                if (item.emojiType == emoji.emojiType && emoji.headerTitle.isEmpty()) {
                    emoji.mood?.enabled != true
                } else true
            }
            val headerEmoji = findSameTypeItem(item)
            headerEmoji?.isCheckAll = checkAll

            mEmojiAdapter.notifyDataSetChanged()
            dataChanged = true
            activity?.setResult(Activity.RESULT_OK)
        }
    }

    /**
     * Checking the header sets enabled false on every emoji of that category, and unchecking sets
     * it true, in both the map and the ParcelData; other categories and header rows are skipped.
     */
    override fun onCheckedChanged(headerItem: EditingEmojiItem, isChecked: Boolean) {
        mEmojiAdapter.items.forEach { item ->
            if (item.emojiType != headerItem.emojiType) return@forEach
            item.mood?.let { emoji ->
                checkedStates[emoji.width] = !isChecked
                emoji.enabled = !isChecked
            }
        }
        headerItem.isCheckAll = isChecked
        // 잠깐 딜레이를 준 뒤 목록을 갱신한다.
        Single.timer(1L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe { _ ->
            mEmojiAdapter.notifyDataSetChanged()
            // Like the refresh just above, these run on the main thread after the 1 ms timer
            // fires, once the checkbox callback that called this method has returned.
            dataChanged = true
            activity?.setResult(Activity.RESULT_OK)
        }
    }

    /**
     * Returns early when no setting was loaded or toggled, or nothing changed. Otherwise every
     * entry of checkedStates, changed or not, is saved as EmojiSetting(code, flag) and an
     * analytics event is logged.
     */
    fun saveChanges() {
        if (checkedStates.isEmpty()) return
        if (!dataChanged) return

        val data = checkedStates.toList()
        val emojiSettingList = mutableListOf<EmojiSetting>()
        data.forEach {
            emojiSettingList.add(EmojiSetting(it.first, it.second))
        }
        // 이모지 설정 내용 저장
        DiaryDatabase.getInstance().saveLayouts(emojiSettingList)
        CommonUtils.logAnalyticsEvent(context, "edit_mood_emoji", null)
    }
}
