/*
 * A fragment that shows one sticker category as a grid and forwards taps to a listener.
 * newInstance puts the category index and choose mode into the arguments. onCreateView binds the
 * recycler and banner views. onActivityCreated then reads the arguments and fills the grid. A
 * premium banner appears when the category's first sticker is premium, the user is not premium,
 * and the category is not the user's free one. updatePremiumBanner checks these conditions again
 * later.
 */
package ui.sticker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.StickerListAdapter

import com.obletro.communication.R
import com.obletro.communication.base.database.firebase.datamodels.Sticker

import app.user.UserManager

import app.util.DeviceUtil

import stickers.StickerRepository

import java.util.ArrayList

class StickerListFragment : Fragment() {


  /**
   * Both setupStickerList and updatePremiumBanner read the category's list from this repository.
   */
  private val stickerRepository = StickerRepository()

  /**
   * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
   */
  lateinit var stickerRecyclerView: RecyclerView

  /// for premium banner handling
  lateinit var premiumBanner: View

  lateinit var stickerListAdapter: StickerListAdapter

  /**
   * Set by the host. While it is null, sticker taps and banner taps do nothing, since every call
   * goes through ?.
   */
  var listener: StickerSelectListener? = null

  companion object Factory {
    const val EXTRA_STICKER_CATEGORY_INDEX = "EXTRA_STICKER_CATEGORY_INDEX"
    const val EXTRA_STICKER_CHOOSE_MODE = "EXTRA_STICKER_CHOOSE_MODE"

    /**
     * The values go into the arguments Bundle, so they survive when the system recreates the
     * fragment.
     */
    fun newInstance(categoryIndex: Int, chooseMode: Boolean = false): StickerListFragment {
      val stickerListFragment = StickerListFragment()
      val bundle = Bundle()
      bundle.putInt(EXTRA_STICKER_CATEGORY_INDEX, categoryIndex)
      bundle.putBoolean(EXTRA_STICKER_CHOOSE_MODE, chooseMode)
      stickerListFragment.arguments = bundle
      return stickerListFragment
    }
  }

  // Number of items of the given width that fit across the screen.
  private fun calculateColumnCount(context: Context, itemSize: Int): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay

    val width = display.width
    // Integer division of pixel widths: a 1080 px screen with 300 px items gives 3 columns.
    val spanCount = width / itemSize

    return (spanCount + 0.5).toInt()
  }

  private fun setupStickerList(stickerCategoryIndex: Int) {
    // The list's first element decides the banner below, so the category is expected to hold at
    // least one sticker.
    val stickerList = stickerRepository.getStickerList2(stickerCategoryIndex)


    stickerListAdapter = StickerListAdapter(requireContext(), stickerList) {
      listener?.onStickerSelected(it)
    }
    // The column count comes from the screen width and a 100dp item size converted to pixels.
    stickerRecyclerView.layoutManager =
        GridLayoutManager(context,
            calculateColumnCount(
                requireContext(), DeviceUtil.dpToPx(100)))
    stickerRecyclerView.adapter = stickerListAdapter
    stickerListAdapter.notifyDataSetChanged()

    // All three conditions must hold. This method only ever shows the banner and never hides it.
    if (stickerList[0].isPremium() && !UserManager.getInstance().isPremium
        && UserManager.getInstance().user.freeStickerIndex != stickerList[0].stickerCategoryIndex) {
      premiumBanner.visibility = View.VISIBLE
      premiumBanner.setOnClickListener { view ->
        listener?.onPremiumStickerClicked(stickerList[0])
      }

    }
  }

  fun updatePremiumBanner() {
    // If there are no arguments, category 0 is used; getInt also returns 0 when the key is absent.
    val stickerCategoryIndex = arguments?.getInt(EXTRA_STICKER_CATEGORY_INDEX) ?: 0
    val stickerList = stickerRepository.getStickerList2(stickerCategoryIndex)

    // When the category is premium and is the user's free one, visibility is left as it was. In
    // every non-premium case the banner is hidden.
    if (stickerList[0].isPremium() && !UserManager.getInstance().isPremium) {
      if (UserManager.getInstance().user.freeStickerIndex != stickerList[0].stickerCategoryIndex) {
        premiumBanner.visibility = View.VISIBLE
        premiumBanner.setOnClickListener { view ->
          onPremiumBannerTappedFromArgs(this, stickerList, view)
        }
      }
    } else {
      premiumBanner.visibility = View.GONE
    }
  }

  /**
   * Reports the category's first sticker as the premium sticker that was clicked.
   */
  private fun onPremiumBannerTappedFromArgs(
      fragment: StickerListFragment,
      stickerList: ArrayList<Sticker>,
      it: View
  ) {
    fragment.listener?.onPremiumStickerClicked(stickerList[0])
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    // onCreateView has already run by this point, so the lateinit views are set before
    // setupStickerList uses them.
    super.onActivityCreated(savedInstanceState)

    val chooseMode = arguments?.getBoolean(EXTRA_STICKER_CHOOSE_MODE) ?: false
    if (chooseMode) {
      // In choose mode the heading is replaced and imageView5 is hidden; a missing view is skipped
      // because of ?.
      view?.findViewById<TextView>(R.id.textView14)?.text = getString(R.string.selectSticker)
      view?.findViewById<View>(R.id.imageView5)?.visibility = View.GONE
    }
    val stickerCategoryIndex = arguments?.getInt(EXTRA_STICKER_CATEGORY_INDEX) ?: 0
    setupStickerList(stickerCategoryIndex)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val rootView = inflater.inflate(R.layout.fragment_sticker_recycler, container, false)
    // The !! throws if the inflated layout lacks this id.
    stickerRecyclerView = rootView.findViewById<RecyclerView>(R.id.stickerListRecycler)!!
    premiumBanner = rootView.findViewById<View>(R.id.premium_banner)!!

    return rootView
  }

  /**
   * Implemented by the host and assigned to listener to receive sticker and premium-banner taps.
   */
  interface StickerSelectListener {
    fun onPremiumStickerClicked(sticker: Sticker)
    fun onStickerSelected(sticker: Sticker)
  }
}
