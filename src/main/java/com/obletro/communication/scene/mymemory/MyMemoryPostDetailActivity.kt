/*
 * Shows the memories of the one category named in the intent. The status bar, toolbar and title
 * take the category's resources, and the content comes from a MyMemoryPostFragment added under its
 * tag. onCreate marks the category as current in DiaryLocalDBManager. The delete_all menu item
 * asks for confirmation, then deletes the category in the database and asks that fragment, found
 * again by tag, to refresh.
 */
package com.obletro.communication.scene.mymemory

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.obletro.communication.R
import com.obletro.communication.base.BaseActivity
import com.obletro.communication.base.database.sqlite.DiaryLocalDBManager
import com.obletro.communication.common.customview.RevealBackgroundView
import com.obletro.communication.common.memory.DiaryMemoryConstant.MemoryCategory
import com.obletro.communication.scene.main.fragment.MyMemoryPostFragment

class MyMemoryPostDetailActivity : BaseActivity() {

    private val rootView by lazy { findViewById<ViewGroup>(R.id.contentRoot) }
    /**
     * Read first in onCreate, so a missing extra or a name that valueOf cannot match throws there;
     * start stores memoryCategory.toString() for this lookup.
     */
    private val category by lazy {

        val name = intent.extras!!.getString("EXTRA_ARG_MEMORY_CATEGORY")
        MemoryCategory.valueOf(name!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_starred_post)
        if (Build.VERSION.SDK_INT >= 21)
            window.statusBarColor = ContextCompat.getColor(this@MyMemoryPostDetailActivity, category.colorRes)
        setupToolbar()
        findViewById<TextView>(R.id.tvLogo).text = getString(category.titleRes)

        // Skipped when the layout has no toolbar view.
        findViewById<View>(R.id.toolbar)?.let {
            it.setBackgroundResource(category.backgroundRes)
        }

        showCategoryFragment(category)
        vRevealBackground = findViewById<RevealBackgroundView>(R.id.vRevealBackground)

        // Sets the category as current on the shared DiaryLocalDBManager instance.
        DiaryLocalDBManager.getInstance().setCurrentCategory(category)

        if (intent.hasExtra("EXTRA_ARG_REVEAL_START_LOCATION")) {
            setupRevealBackground(savedInstanceState)
        }
    }

    override fun onStateChange(state: Int) {
        if (2 == state) {
            // The root is visible only for state 2 and invisible for every other value.
            rootView.visibility = View.VISIBLE
        } else {
            rootView.visibility = View.INVISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_memory_post, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.delete_all -> showDeleteDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showDeleteDialog() {
        val alertDialog = AlertDialog.Builder(this@MyMemoryPostDetailActivity)
        alertDialog.setTitle(getString(R.string.deleteMemory))
        alertDialog.setMessage(getString(R.string.confirmContinue))
        // Only the positive button deletes; the negative one just cancels the dialog.
        alertDialog.setPositiveButton(getString(R.string.confirm)) { _, _ ->
            deletePost()
        }
        alertDialog.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog.cancel()
        }
        alertDialog.show()
    }

    private fun deletePost() {
        DiaryLocalDBManager.getInstance().deleteCategory(category)

        // The cast is non-null, so it throws if no fragment carries this tag or it has another
        // type; the database delete runs first, so the refresh sees its result.
        val fragment = supportFragmentManager.findFragmentByTag(MyMemoryPostFragment.tag) as MyMemoryPostFragment
        fragment.requestRefresh()
    }

    private fun showCategoryFragment(category: MemoryCategory) {
        val fragment = MyMemoryPostFragment()
        val args = Bundle()
        // The category is passed as its ordinal, so reordering the enum constants changes which
        // category the fragment receives.
        args.putInt("category", category.ordinal)
        fragment.arguments = args
        val transaction = supportFragmentManager.beginTransaction()
        // The tag is what deletePost later uses to find this fragment.
        transaction.replace(R.id.fragmentHolder, fragment, MyMemoryPostFragment.tag)
        transaction.commit()
    }

    companion object {
        fun start(startingLocation: IntArray, startingActivity: Activity, memoryCategory: MemoryCategory) {
            val intent = Intent(startingActivity, MyMemoryPostDetailActivity::class.java)
            intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation)
            intent.putExtra("EXTRA_ARG_MEMORY_CATEGORY", memoryCategory.toString())
            // Launched for a result with request code 8.
            startingActivity.startActivityForResult(intent, 8)
        }
    }

}
