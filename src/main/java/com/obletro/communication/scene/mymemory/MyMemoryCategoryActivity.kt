/*
 * Lists the memory categories, each with its count of distinct posts, in one of two modes chosen
 * by the intent action. In browse mode a tap opens MyMemoryPostDetailActivity for that category.
 * In ACTION_CATEGORIZE_MEMORY mode a tap files the post named by EXTRA_POST_KEY under the chosen
 * category, then finishes with RESULT_OK. onCreate builds the adapter with an empty list. Each
 * onResume then rebuilds the rows from DiaryLocalDBManager and passes them to the adapter.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obletro.communication.R
import com.obletro.communication.base.BaseActivity
import com.obletro.communication.base.database.sqlite.DiaryLocalDBManager
import com.obletro.communication.common.memory.DiaryMemoryConstant
import com.obletro.communication.common.memory.DiaryMemoryEntry
import app.util.CommonUtils
import app.util.DeviceUtil
import java.util.ArrayList
import java.util.HashSet

class MyMemoryCategoryActivity : BaseActivity(), MyMemoryCategoryAdapter.OnCategoryClickListener {

    private val diaryLocalDB by lazy { DiaryLocalDBManager.getInstance() }
    private val rootView by lazy { findViewById<ViewGroup>(R.id.contentRoot) }
    private val recycler by lazy { findViewById<RecyclerView>(R.id.recycler) }

    private lateinit var adapter: MyMemoryCategoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_memory_post)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.statusBarColor = CommonUtils.getPrimaryDarkColor(this@MyMemoryCategoryActivity)
        setupToolbar()
        // Categorize mode rewrites the header, hides the second description and shows the root at
        // once, because this branch sets up no reveal background.
        if (intent.action == "ACTION_CATEGORIZE_MEMORY") {
            findViewById<TextView>(R.id.tvLogo).setText(R.string.categorizeMemories)
            findViewById<TextView>(R.id.memory_description).setText(R.string.categorizeMemoriesDescription)
            findViewById<TextView>(R.id.memory_description2).visibility = View.GONE
            rootView.visibility = View.VISIBLE
        } else {
            // vRevealBackground must be assigned before setupRevealBackground runs; start always
            // adds the location extra, so an intent built by start always gets the reveal.
            vRevealBackground = findViewById(R.id.vRevealBackground)
            if (intent.hasExtra("EXTRA_ARG_REVEAL_START_LOCATION")) {
                setupRevealBackground(savedInstanceState)
            }
        }

        // The adapter is lateinit and refreshCategories uses it from onResume, so it has to be
        // created here in onCreate.
        setupRecycler()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_category_memory, menu)
        if (intent.action == "ACTION_CATEGORIZE_MEMORY") {
            menu.findItem(R.id.categoryMemory).isVisible = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.categoryMemory -> {
                // Puts the point half a menu slot left of the rightmost slot. Example: width 1080
                // and toolbar_menu_size 112 give x = 1080 - 112 - 56 = 912 and y = 56.
                val offset = DeviceUtil.getScreenWidth(this) - resources.getDimension(R.dimen.toolbar_menu_size).toInt() -
                        resources.getDimension(R.dimen.toolbar_menu_size).toInt() / 2
                val location = intArrayOf(offset, resources.getDimension(R.dimen.toolbar_menu_size).toInt() / 2)
                MemoryPostPickerActivity.start(location, this)
                overridePendingTransition(0, 0)
            }
        }
        // The super result is returned even after handling categoryMemory.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Recounted on every resume, so the counts reflect changes made in screens started from
        // here.
        refreshCategories()
    }

    override fun onStateChange(state: Int) {
        // The root is visible only for state 2 and invisible for every other value.
        if (2 == state) {
            rootView.visibility = View.VISIBLE
        } else {
            rootView.visibility = View.INVISIBLE
        }
    }

    private fun setupRecycler() {
        val linearLayoutManager = LinearLayoutManager(this)
        recycler.layoutManager = linearLayoutManager
        adapter = MyMemoryCategoryAdapter(this, ArrayList())
        adapter.setOnCategoryClickListener(this)
        recycler.adapter = adapter
    }

    private fun refreshCategories() {
        val categories = ArrayList<CategoryItem>()
        // Each MemoryCategory value gets a row, including categories with no posts.
        for (category in DiaryMemoryConstant.MemoryCategory.values()) {
            val entries = diaryLocalDB.getMemories(category)
            val postSet = HashSet<String>()
            // In categorize mode hide stays true for every row; in browse mode it clears once any
            // entry is not hidden, so an empty category stays hidden.
            var hide = true
            if (intent.action != "ACTION_CATEGORIZE_MEMORY") {
                for (entry in entries) {
                    if (!entry.isHidden) {
                        hide = false
                        break
                    }
                }
            }

            // The set collapses entries that share a post key and skips null keys. Example:
            // entries A and B map to p1 and C maps to null, giving a count of 1.
            for (entry in entries) {
                val postKey = diaryLocalDB.getPostKey(entry.key)
                postKey?.let {
                    postSet.add(postKey)
                }
            }
            categories.add(CategoryItem(category, postSet.size, hide))
        }
        adapter.setCategories(categories)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCategoryClick(view: View, category: CategoryItem) {
        if (intent.action == "ACTION_CATEGORIZE_MEMORY") {
            // start always stores this extra from a non-null postId, so the assertion holds for
            // intents built there.
            val postKey = intent.getStringExtra("EXTRA_POST_KEY")!!
            categorizePost(category, postKey)
        } else {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Moves the point to the centre of the tapped row in screen coordinates. Example:
            // (100, 400) with a 200×80 view becomes (200, 440).
            location[0] = location[0] + view.width / 2
            location[1] = location[1] + view.height / 2
            MyMemoryPostDetailActivity.start(location, this, category.category)
            overridePendingTransition(0, 0)

            val bundle = Bundle()
            bundle.putString("my_memory_category", "${category.category}")
            CommonUtils.logAnalyticsEvent(this, "launch_my_detail", bundle)
        }
    }

    private fun categorizePost(category: CategoryItem, postKey: String) {
        // If no post exists for the key, nothing is saved and the activity stays open without a
        // result.
        diaryLocalDB.getPost(postKey)?.let { post ->
            val entry = DiaryMemoryEntry()
            entry.key = post.key
            entry.timeStamp = post.timeStamp
            entry.isHidden = false
            entry.category = category.category
            diaryLocalDB.saveCategory(entry)
            CommonUtils.logAnalyticsEvent(this, "categorize_memory", null)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Both modes carry the reveal location and the post key; only categorize mode sets the
         * action, and it uses request code 18 instead of 40.
         */
        fun start(startingLocation: IntArray, startingActivity: Activity, categorize: Boolean, postId: String) {
            val intent = Intent(startingActivity, MyMemoryCategoryActivity::class.java)
            intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation)
            intent.putExtra("EXTRA_POST_KEY", postId)
            if (categorize) {
                intent.action = "ACTION_CATEGORIZE_MEMORY"
                startingActivity.startActivityForResult(intent, 18)
            } else {
                startingActivity.startActivityForResult(intent, 40)
            }
        }
    }
}
