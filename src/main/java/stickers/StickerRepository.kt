/*
 * Keeps a local copy of the sticker data and refreshes it from the Firebase sticker table. All
 * reads go to the local database. fetchStickersIfNeeded asks Firebase for a single snapshot only
 * when the local table is empty or five days have passed since the last recorded check. The
 * repository is its own listener: onDataChange records the check time, flattens the category and
 * sticker tree into one list, and replaces all local stickers with it. A cancelled read does
 * nothing, so the old check time stays and the next call tries again.
 */
package stickers

import app.database.DiaryDatabase
import app.util.Logger
import app.util.PrefUtils
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import comment.CommentLoader
import com.obletro.communication.base.AppDailyLife
import com.obletro.communication.base.database.firebase.FbDBTable
import com.obletro.communication.base.database.firebase.datamodels.Sticker
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase

class StickerRepository : ValueEventListener {
    private val database: FirebaseDatabase = FirebaseDatabase.getInstance()
    private val localDb = DiaryDatabase.getInstance()

    fun getFirstStickerList(): ArrayList<Sticker> {
        return localDb.stickers
    }

    fun getStickerList2(categoryIndex: Int): ArrayList<Sticker> {
        return localDb.getStickersByPack(categoryIndex)
    }

    fun fetchStickersIfNeeded() {
        val stickerCount: Int = localDb.stickers.size
        val through = PrefUtils.getLong(
            AppDailyLife.getAppContext(),
            "Common_pref",
            "STICKER_CHECK_TIME",
            0L
        )
        // 5 days × 24 hours × 3,600,000 ms per hour = 432,000,000 ms.
        val FIVE_DAYS = 432000000L
        // With the default time of 0, the difference is huge, so a first run always fetches;
        // stickers checked four days ago (345,600,000 ms) with a non-empty table return early.
        val needUpdate = (stickerCount == 0) || (System.currentTimeMillis() - through >= FIVE_DAYS)
        if (!needUpdate) return
        val reference = database.reference.child(FbDBTable.T_STICKER)
        reference.addListenerForSingleValueEvent(this)
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // The check time is stored before parsing, so a snapshot that fails to parse still
        // postpones the next fetch by five days.
        PrefUtils.putLong(
            AppDailyLife.getAppContext(),
            "Common_pref",
            "STICKER_CHECK_TIME",
            System.currentTimeMillis()
        )
        val stickerList = arrayListOf<Sticker>()

        Logger.logNoop(CommentLoader.TAG, "onDataChange count " + dataSnapshot.childrenCount)
        for (stickerCategorySnapshot in dataSnapshot.children) {
            // Category and sticker keys are parsed as integers; a key that is not a number throws
            // NumberFormatException here.
            val categoryIndex = stickerCategorySnapshot.key?.toInt() ?: 0
            for (stickerSnapshot in stickerCategorySnapshot.children) {
                val sticker = Sticker.getValue(stickerSnapshot)
                sticker.stickerIndex = stickerSnapshot.key?.toInt() ?: 0
                sticker.stickerCategoryIndex = categoryIndex
                stickerList.add(sticker)
            }
        }

        // Clearing before saving replaces the table instead of merging, so stickers removed on the
        // server also leave the local copy.
        localDb.clearStickers()
        localDb.saveStickers(stickerList)
    }

    override fun onCancelled(error: DatabaseError) {

    }
}
