/*
 * Shows a five-star rating dialog whose clicks all go to the single onClick handler. That handler
 * tells the clicked view apart by comparing it with the stored star and button views. Tapping star
 * n fills stars 1 to n, outlines the rest, stores n as the rating and enables the review button.
 * The review button passes the stored rating to the listener and closes the dialog. The later
 * button closes it without any callback.
 */
package com.obletro.communication.scene.main

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.obletro.communication.R

class ReviewStarDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * These lateinit views are assigned only in onCreateDialog. onClick relies on them being set,
     * which holds because clicks can only come from the views inflated there.
     */
    private lateinit var star1: ImageView
    private lateinit var star2: ImageView
    private lateinit var star3: ImageView
    private lateinit var star4: ImageView
    private lateinit var star5: ImageView
    private lateinit var btnReview: View
    private lateinit var btnLater: View
    /**
     * Holds 0 until a star is tapped, then 1 to 5. It is not saved across recreation.
     */
    private var rating = 0
    /**
     * Like the rating, this is not kept across recreation, so setListener must be called again on
     * a recreated fragment.
     */
    private var listener: OnRatingSelectedListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Init View
        val view: View = View.inflate(getContext(), R.layout.dialog_review_star, null)

        // Find View
        star1 = view.findViewById<ImageView>(R.id.star1)!!
        star2 = view.findViewById<ImageView>(R.id.star2)!!
        star3 = view.findViewById<ImageView>(R.id.star3)!!
        star4 = view.findViewById<ImageView>(R.id.star4)!!
        star5 = view.findViewById<ImageView>(R.id.star5)!!

        // Register Listener
        star1.setOnClickListener(this)
        star2.setOnClickListener(this)
        star3.setOnClickListener(this)
        star4.setOnClickListener(this)
        star5.setOnClickListener(this)

        // Button Area
        btnReview = view.findViewById<View>(R.id.btnReview)!!
        btnLater = view.findViewById<View>(R.id.later)!!

        // Register Button
        btnReview.setOnClickListener(this)
        btnLater.setOnClickListener(this)

        // Build Dialog
        val dialog: Dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    /**
     * Only calls super; no extra setup happens here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onClick(v: View?) {
        // Each star branch sets all five icons, not just the tapped one, so lowering the rating
        // also works. For example, tapping star3 after star5 outlines stars 4 and 5 and sets the
        // rating to 3. Every star branch enables the review button and gives it the primary
        // background.
        if (v == star1) {
            star1.setImageResource(R.drawable.ic_star_primary_vector)
            star2.setImageResource(R.drawable.ic_star_outline_vector)
            star3.setImageResource(R.drawable.ic_star_outline_vector)
            star4.setImageResource(R.drawable.ic_star_outline_vector)
            star5.setImageResource(R.drawable.ic_star_outline_vector)
            rating = 1
            btnReview.setEnabled(true)
            btnReview.setBackgroundResource(R.drawable.btn_default_primary)
        } else if (v == star2) {
            star1.setImageResource(R.drawable.ic_star_primary_vector)
            star2.setImageResource(R.drawable.ic_star_primary_vector)
            star3.setImageResource(R.drawable.ic_star_outline_vector)
            star4.setImageResource(R.drawable.ic_star_outline_vector)
            star5.setImageResource(R.drawable.ic_star_outline_vector)
            rating = 2
            btnReview.setEnabled(true)
            btnReview.setBackgroundResource(R.drawable.btn_default_primary)
        } else if (v == star3) {
            star1.setImageResource(R.drawable.ic_star_primary_vector)
            star2.setImageResource(R.drawable.ic_star_primary_vector)
            star3.setImageResource(R.drawable.ic_star_primary_vector)
            star4.setImageResource(R.drawable.ic_star_outline_vector)
            star5.setImageResource(R.drawable.ic_star_outline_vector)
            rating = 3
            btnReview.setEnabled(true)
            btnReview.setBackgroundResource(R.drawable.btn_default_primary)
        } else if (v == star4) {
            star1.setImageResource(R.drawable.ic_star_primary_vector)
            star2.setImageResource(R.drawable.ic_star_primary_vector)
            star3.setImageResource(R.drawable.ic_star_primary_vector)
            star4.setImageResource(R.drawable.ic_star_primary_vector)
            star5.setImageResource(R.drawable.ic_star_outline_vector)
            rating = 4
            btnReview.setEnabled(true)
            btnReview.setBackgroundResource(R.drawable.btn_default_primary)
        } else if (v == star5) {
            star1.setImageResource(R.drawable.ic_star_primary_vector)
            star2.setImageResource(R.drawable.ic_star_primary_vector)
            star3.setImageResource(R.drawable.ic_star_primary_vector)
            star4.setImageResource(R.drawable.ic_star_primary_vector)
            star5.setImageResource(R.drawable.ic_star_primary_vector)
            rating = 5
            btnReview.setEnabled(true)
            btnReview.setBackgroundResource(R.drawable.btn_default_primary)
        } else if (v == btnReview) {

            // Notify listener of the selected rating
            if (listener != null) listener!!.onRatingSelected(rating)
            dismiss()
        } else if (v == btnLater) {
            dismiss()
        }
    }

    fun setListener(listener: OnRatingSelectedListener?) {
        this.listener = listener
    }

    /**
     * The only callback is onRatingSelected, so the listener is never told when the later button
     * closes the dialog.
     */
    interface OnRatingSelectedListener {
        fun onRatingSelected(rating: Int)
    }

    companion object
}
