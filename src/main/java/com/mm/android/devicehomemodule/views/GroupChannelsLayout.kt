/*
 * Shows one fragment per group inside group_container and switches between them by hiding the
 * current one and showing or adding the target; it also shows a tinted retry text whose clicks go
 * to a supplied listener. setupGroup must run first, since it stores the FragmentManager that the
 * other methods use. groupFragments maps group id to fragment and currentFragment tracks the
 * visible one; each change is committed as one transaction that allows state loss.
 */
package com.mm.android.devicehomemodule.views

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.devicehomemodule.R
import com.mm.android.devicehomemodule.p_home.DeviceGroupContentFragment
import com.mm.android.mobilecommon.entity.device.DHGroup
import com.mm.android.mobilecommon.utils.LogUtils

class GroupChannelsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), View.OnClickListener {

    private var clickListener: OnClickListener? = null
    private val groupFragments: HashMap<Long, Fragment> = HashMap<Long, Fragment>()
    private var currentFragment: Fragment? = null
    private var fragmentManager: FragmentManager? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.group_channels_layout, this)
        val errorString = context.getString(R.string.loaded_failure_and_retry)
        val spannableString = SpannableString(errorString)
        val colorSpan = ForegroundColorSpan(Color.parseColor("#F18D00"))
        // Tints from index 5 to the end, so the string needs at least 5 characters or setSpan
        // throws; for a 12-character string, characters 5 to 11 are tinted.
        spannableString.setSpan(colorSpan, 5, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.error_button)!!.text = spannableString
        findViewById<TextView>(R.id.error_button)!!.setOnClickListener(this)
    }

    fun setRefreshTipVisibility(visibility: Int) {
        findViewById<LinearLayout>(R.id.refresh_tip)!!.visibility = visibility
    }

    fun setErrorVisibility(visibility: Int) {
        findViewById<TextView>(R.id.error_button)!!.visibility = visibility
    }

    fun setListener(listener: OnClickListener) {
        clickListener = listener
    }

    /**
     * Only the error button registers this view as its click listener, so retry clicks reach
     * clickListener; with none set, the click is dropped.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }


    /**
     * Adds a new fragment without checking groupFragments, replacing any earlier entry for the
     * same id, and hides the previous one.
     */
    fun setupGroup(dhGroup: DHGroup, childFragmentManager: FragmentManager) {
        setRefreshTipVisibility(View.GONE)
        fragmentManager = childFragmentManager
        val transaction = childFragmentManager.beginTransaction()
        currentFragment?.let {
            transaction.hide(it)
        }
        val newFragment = createGroupFragment(dhGroup)
        transaction.add(R.id.group_container, newFragment)
        transaction.commitAllowingStateLoss()
        groupFragments[dhGroup.groupId] = newFragment
        currentFragment = newFragment
    }


    private fun createGroupFragment(group: DHGroup): Fragment {
        val fragment = DeviceGroupContentFragment.newInstance(group.groupId)
        // The switch listener is wired only when the direct parent is a StickyNavLayout, and the
        // cast then requires the fragment to implement SwitchListener.
        val parent = parent as? StickyNavLayout
        parent?.setSwitchListener(fragment as SwitchListener)
        return fragment
    }

    fun switchToGroup(dhGroup: DHGroup) {
        // Does nothing until setupGroup has stored a FragmentManager.
        if (fragmentManager != null) {
            val targetFragment = groupFragments[dhGroup.groupId]
            val transaction = fragmentManager!!.beginTransaction()
            if (targetFragment != null) {
                currentFragment?.let {
                    transaction.hide(it)
                }
                transaction.show(targetFragment)
                transaction.commitAllowingStateLoss()
                currentFragment = targetFragment
            } else {
                val newFragment = createGroupFragment(dhGroup)
                currentFragment?.let {
                    transaction.hide(it)
                }
                transaction.add(R.id.group_container, newFragment)
                groupFragments.put(dhGroup.groupId, newFragment)
                transaction.commitAllowingStateLoss()
                currentFragment = newFragment
            }
        }
    }

    fun removeGroupFragments(dhGroupIds: List<Long>, showDHGroup: DHGroup) {
        try {
            // Throws when setupGroup never ran; the catch logs it before any fragment is removed.
            val transaction = fragmentManager!!.beginTransaction()
            for (deletedId in dhGroupIds) {
                var removeFragment = groupFragments.remove(deletedId)
                if (removeFragment != null) {
                    // Clears currentFragment when the visible fragment is removed, so the check
                    // below can pick the replacement.
                    if (removeFragment == currentFragment) {
                        currentFragment = null
                    }
                    transaction.remove(removeFragment)
                }
            }

            val showFragment = groupFragments[showDHGroup.groupId]
            // If showDHGroup has no cached fragment, nothing is shown. For example, removing [1]
            // while group 1 is visible, with group 2 to show, removes fragment 1 and shows
            // fragment 2, which becomes current.
            if (showFragment != null && showFragment != currentFragment) {
                transaction.show(showFragment)
                currentFragment = showFragment
            }

            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogUtils.log("deleteFragment", e.message.toString())
        }

    }
}
