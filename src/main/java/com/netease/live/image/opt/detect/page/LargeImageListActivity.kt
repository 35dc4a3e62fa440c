/*
 * Shows the recorded large images in a vertical list under a toolbar whose back arrow closes the
 * screen. onCreate sets the layout, builds the toolbar, attaches the adapter to the list, and then
 * fills the adapter from the manager's large-image list. The data is read once, at creation, so
 * images recorded later are not shown until the activity is created again.
 */
package com.netease.live.image.opt.detect.page

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velvorix.LargeImageAdapter
import image2.VelvoRixStrings
import image2.VelvoRixIds
import uires.DrawableIds
import live.velvorix.VelvoRixManager

class LargeImageListActivity : AppCompatActivity() {
    private val adapter = LargeImageAdapter()

    private fun initRecyclerView() {
        // Without a layout manager the list shows no rows.
        findViewById<RecyclerView>(VelvoRixIds.imageRv)!!.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(VelvoRixIds.imageRv)!!.adapter = adapter
    }

    private fun loadData() {
        adapter.setItems(VelvoRixManager.largeImageInfos)
        // notifyDataSetChanged redraws every row after the new items reach the adapter.
        adapter.notifyDataSetChanged()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(VelvoRixIds.listToolbar))
        title = getString(VelvoRixStrings.listTitle)
        if (null != supportActionBar) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        findViewById<androidx.appcompat.widget.Toolbar>(VelvoRixIds.listToolbar)!!
            .setTitleTextColor(
                resources.getColor(android.R.color.white)
            )
        findViewById<androidx.appcompat.widget.Toolbar>(VelvoRixIds.listToolbar)!!
            .setNavigationIcon(DrawableIds.navigationIcon)
        findViewById<androidx.appcompat.widget.Toolbar>(VelvoRixIds.listToolbar)!!
            .setNavigationOnClickListener {
                finish()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView has to run before the helpers, because they look views up by id and the
        // !! would throw if the views were missing.
        setContentView(VelvoRixIds.listLayout)
        setupToolbar()
        initRecyclerView()
        loadData()
    }
}
