/*
 * Shows one text item per DHGroup, and `selectedPosition` decides how each item is drawn. The
 * selected item shows its full name in t1 size, c40 colour and bold. Every other item has its name
 * cut to a width limit and is drawn in t4, c41 and normal weight. A click on an unselected item
 * reports the group to the listener, stores the new position and rebinds all items.
 * `setSelectedPosition` does the same rebind without calling the listener.
 */
package com.mm.android.devicehomemodule.adpater

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mm.android.devicehomemodule.R
import com.mm.android.mobilecommon.entity.device.DHGroup
import com.mm.android.mobilecommon.utils.LogUtils

class GroupIndicatorAdapter(private val context: Context, private val list: List<DHGroup>) : RecyclerView.Adapter<GroupIndicatorAdapter.GroupViewHolder>() {

    companion object

    /**
     * While no listener is set, clicks are ignored and the selection never changes through a
     * click.
     */
    private var listener: OnGroupClickListener? = null
    // 当前选中项
    private var selectedPosition: Int = 0

    /**
     * 格式化分组名称
     * @param position 当前分组名称索引
     * @param selectedPosition 选中的分组名称索引
     */
    private fun formatGroupName(name: String, position: Int, selectedPosition: Int): String {

        // The selected item is never truncated.
        if (position == selectedPosition) return name

        var length = 0
        val sb = StringBuffer()
        var isNameOutMax = false
        for (index in 0 until name.length) {
            // Any character outside \x00-\xff becomes two characters, so it counts as width 2, and
            // every other character counts as 1. For example, 8 Chinese characters reach 16 at the
            // eighth, which is over 14, so 7 characters plus "..." are shown. A 15-letter ASCII
            // name keeps 14 letters plus "...".
            val converStr = name[index].toString().replace("[^\\x00-\\xff]".toRegex(), "**")
            length += converStr.length
            // The character that would push the width past 14 is dropped, and the loop stops
            // there.
            if (length > 14) {
                isNameOutMax = true
                break
            }
            sb.append(name[index])
        }
        if (isNameOutMax) {
            // 显示...
            sb.append("...")
        }
        return sb.toString()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.group_indicator_adapter, parent, false)
        return GroupViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        LogUtils.debug("GroupIndicatorAdapter", "onBindViewHolder $position")

        // The text depends on `selectedPosition` at bind time, so any change of selection needs
        // every item rebound.
        holder.nameText.text =
                formatGroupName(list[position].groupName,position,selectedPosition)

        // 根据当前选中的项切换颜色和字号
        updateItemStyle(holder, position)

        holder.itemView.setOnClickListener { view ->
            if(listener != null){
                // The position is read at click time, not taken from the bind argument, because
                // items can move after binding. NO_POSITION means the holder is no longer attached
                // to a valid item.
                val position = holder.adapterPosition
                // Clicking the item that is already selected does nothing, and no callback is
                // made.
                if(position == RecyclerView.NO_POSITION || position == selectedPosition){
                    return@setOnClickListener
                }
                // The listener runs before `selectedPosition` is updated, so during the callback
                // `getSelectedPosition` still returns the old index.
                listener?.onGroupClick(view, list[position], position)

                selectedPosition = position
                // A full refresh is used because both the old and the new item change their text
                // and style.
                notifyDataSetChanged()
            }
        }
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * There is no range check. A value outside 0 until itemCount leaves every item in the
     * unselected style.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    /**
     * 设置分组点击监听器
     */
    fun setOnGroupClickListener(listener: OnGroupClickListener) {
        this.listener = listener
    }

    /**
     * 根据选中状态切换样式
     */
    private fun updateItemStyle(holder: GroupViewHolder, position: Int) {
        // Both branches set size, colour and typeface, because a recycled holder keeps the style
        // it was last given.
        if (selectedPosition == position) {
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.t1)
                    .toFloat())
            holder.nameText.setTextColor(context.resources.getColor(R.color.c40))
            holder.nameText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.t4)
                    .toFloat())
            holder.nameText.setTextColor(context.resources.getColor(R.color.c41))
            holder.nameText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * 分组点击监听器接口
     */
    interface OnGroupClickListener {
        /**
         * 分组点击回调方法
         */
        fun onGroupClick(view: View, group: DHGroup, position: Int)
    }

    /**
     * RecyclerView 视图保持器
     */
    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 分组名称
        val nameText: TextView

        init {
            // The `!!` throws if the inflated layout has no `group_name` view.
            nameText = itemView.findViewById(R.id.group_name)!!
        }
    }
}
