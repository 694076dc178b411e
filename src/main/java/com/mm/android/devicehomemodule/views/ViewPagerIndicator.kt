/*
 * Shows a horizontal strip of group tabs: a RecyclerView with a centring layout manager, an
 * adapter fed with the groups list, a background view behind it, and image buttons inflated from
 * one layout. Callers fill the strip with addGroups or toggleGroup, prune it with removeGroups,
 * and move the highlight with selectItem. The adapter keeps the selected position, and this class
 * reads it back to report the current group. Other child views are found once and then reused
 * through findCachedView.
 */
package com.mm.android.devicehomemodule.views

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.mm.android.devicehomemodule.DeviceHomeResources
import com.mm.android.devicehomemodule.adpater.GroupIndicatorAdapter
import com.mm.android.devicehomemodule.helper.CenterLayoutManager
import com.mm.android.devicehomemodule.helper.SpacingDecoration
import com.mm.android.mobilecommon.entity.device.DHGroup
import com.mm.android.mobilecommon.utils.UiUtils

class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Created on first use; maps a view id to the child found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Positions in this list are the positions the adapter selects and scrolls to.
     */
    private val groups = mutableListOf<DHGroup>()

    private lateinit var recyclerView: RecyclerView
    private lateinit var bgView: View
    private var adapter: GroupIndicatorAdapter? = null
    private var layoutManager: CenterLayoutManager

    init {

        // The inflate must run before the findViewById calls below, or they find nothing and the
        // !! throws.
        LayoutInflater.from(context).inflate(DeviceHomeResources.Layout2.view_pager_indicator, this)
        recyclerView = findViewById(DeviceHomeResources.Id.recycler_indicator_view)!!
        bgView = findViewById(DeviceHomeResources.Id.recycler_bg)!!
        layoutManager = CenterLayoutManager(context, HORIZONTAL, false)
        // Adds a gap of 23dp, converted to pixels for this screen, between indicator items.
        recyclerView.addItemDecoration(SpacingDecoration(UiUtils.dipToPx(context, 23f)))
        recyclerView.layoutManager = layoutManager
        adapter = GroupIndicatorAdapter(context, groups)
        recyclerView.adapter = adapter
    }

    fun setGroupItemClickListener(listener: GroupIndicatorAdapter.OnGroupClickListener) {
        adapter?.setOnGroupClickListener(listener)
    }

    fun setBottomShapeVisible(visible: Boolean) {
        findCachedView(DeviceHomeResources.Id.device_home_shape).visibility = if (visible) VISIBLE else INVISIBLE
    }

    fun setPlayImageResource(@DrawableRes resId: Int) {
        (findCachedView(DeviceHomeResources.Id.play_all_image) as ImageView).setImageResource(resId)
    }

    fun setRecyclerViewResource(@DrawableRes resId: Int) {
        bgView.setBackgroundResource(resId)
    }

    fun setRecyclerViewColor(color: Int) {
        bgView.setBackgroundColor(color)
    }

    fun clearGroups() {
        groups.clear()
    }

    /**
     * Returns true when a group with the same id was already present, in which case only its name
     * is refreshed; otherwise it appends the group and returns false.
     */
    fun toggleGroup(group: DHGroup): Boolean {
        var flag = false
        groups.forEach {
            if (it.groupId == group.groupId) {
                flag = true
            }
        }
        if (flag) {
            updateGroup(group)
            adapter?.notifyDataSetChanged()
        } else {
            groups.add(group)
            // Re-selects the current position rather than the new group, so the highlight stays
            // where it was after the new item is laid out.
            selectItem(adapter?.getSelectedPosition() ?: 0)
        }
        return flag
    }

    fun removeGroups(groupIds: List<Long>): DHGroup? {
        // Starts from the current selection and shifts it as earlier entries are removed.
        var index = adapter?.getSelectedPosition() ?: 0
        groupIds.forEach {
            for (i in 0 until groups.size) {
                if (groups[i].groupId == it) {
                    // 确认位置
                    if (index == i) {
                        index = 0
                    } else if (index > i) {
                        index--
                    }
                    // 删除分组
                    groups.remove(groups[i])
                    // Stops after the first match for this id, since the list has just shifted
                    // under the loop.
                    break
                }
            }
        }
        adapter?.setSelectedPosition(index)
        // Returns null when the list is empty after removal.
        return groups.getOrNull(index)
    }

    fun addGroups(groups: List<DHGroup>) {
        this.groups.addAll(groups)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Copies only the name onto every entry whose id matches, then redraws the whole strip.
     */
    private fun updateGroup(temp: DHGroup) {
        groups.forEach {
            if (temp.groupId == it.groupId) {
                it.groupName = temp.groupName
            }
        }
        adapter?.notifyDataSetChanged()
    }

    fun smoothScrollTo(position: Int) {
        // Passes a new, empty RecyclerView.State rather than the RecyclerView's own state.
        layoutManager.smoothScrollToPosition(recyclerView, RecyclerView.State(), position)
    }

    fun setListener(listener: View.OnClickListener) {
        (findCachedView(DeviceHomeResources.Id.play_all_image) as ImageView).setOnClickListener(listener)
        (findCachedView(DeviceHomeResources.Id.group_manager_image) as ImageView).setOnClickListener(listener)
    }

    fun selectItem(position: Int) {
        // Deferred with post so the scroll and highlight run after pending layout, once newly
        // added items exist.
        post {
            smoothScrollTo(position)
            adapter?.apply {
                setSelectedPosition(position)
            }
        }
    }

    fun getCurrentGroupInfo(): DHGroup? {
        // Uses position 0 when there is no adapter, and returns null if the list is too short for
        // the selection.
        return if (groups.size > (adapter?.getSelectedPosition() ?: 0)) {
            groups[adapter?.getSelectedPosition() ?: 0]
        } else {
            null
        }

    }

    /**
     * Throws on the !! if the id is not in this layout; a view that is found stays cached for the
     * life of this indicator.
     */
    fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)!!
            viewCache!![id] = view
        }
        return view
    }
}
