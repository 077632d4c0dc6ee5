/*
 * Static helpers that tie bottom navigation tabs to their fragments and badges. Each tab fragment
 * carries its menu id under ARG_MENU_ID in its arguments, and getBadge and getMenuItem use that id
 * to find the item view inside bottom_navigation_view of the host activity. createBadge stores a
 * badge in the item view's R.id.badge tag, which getBadge reads back, so createBadge must run
 * first for a badge to be found.
 */
package com.drarezo.main

import android.app.Activity
import android.view.Gravity
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.goertek.im.R
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.drarezo.widget.badge.Badge
import com.drarezo.widget.badge.QBadgeView

/**
 * Description：主界面Tab辅助类，全静态
 */
object MainTabHelper {

    const val ARG_MENU_ID = "menu_id"

    @JvmStatic
    fun createBadge(parent: View, @IdRes menuId: Int) {
        val itemView = parent.findViewById<BottomNavigationItemView>(menuId)
        // The tag check limits creation to once per item view; repeat calls do nothing.
        if (itemView.getTag(R.id.badge) !is Badge) {
            val context = parent.context
            val badge = QBadgeView(context)
                .setBadgeBackground(ContextCompat.getDrawable(context, R.drawable.p_session_shape_badge))
                .bindTarget(itemView)
                .setBadgeTextSize(10f, true)
                .setShowShadow(false)
                .setBadgePadding(4f, true)
                .setHomeBadge(true)
                .setBadgeGravity(Gravity.END or Gravity.TOP)

            // Each tab's selected icon supplies the horizontal offset; tab_apps and tab_cloud_file
            // share one icon, and unknown ids map to 0.
            val msg_id = when (menuId) {
                R.id.tab_session -> {
                    R.drawable.app_tab_session_selected
                }
                R.id.tab_contacts -> {
                    R.drawable.app_tab_contacts_selected
                }
                R.id.tab_apps,
                R.id.tab_cloud_file -> {
                    R.drawable.app_tab_app_selected
                }
                R.id.tab_me -> {
                    R.drawable.app_tab_me_selected
                }
                else -> {
                    0
                }
            }
            // The offset is the icon's intrinsic width in pixels, or 0f when the drawable is null.
            val offset = AppCompatResources.getDrawable(context, msg_id)?.intrinsicWidth?.toFloat()?:0f
            badge.setGravityOffset(offset, 0f, false)
            itemView.setTag(R.id.badge, badge)
        }
    }

    /**
     * 返回Tab上的徽章按钮
     */
    @JvmStatic
    fun getBadge(fragment: Fragment?): Badge? {
        if (fragment != null && fragment.isAdded) {
            val bundle = fragment.arguments
            if (bundle != null) {
                // Any failure, such as a missing view or a null tag failing the cast, returns null
                // instead of throwing; a missing ARG_MENU_ID reads as 0.
                try {
                    @IdRes val menuId = bundle.getInt(ARG_MENU_ID)
                    val activity = fragment.requireActivity()
                    val navigationView = activity.findViewById<View>(R.id.bottom_navigation_view)
                    val menuView = navigationView.findViewById<View>(menuId)
                    return menuView.getTag(R.id.badge) as Badge
                } catch (ignore: Exception) {
                }
            }
        }
        return null
    }

    /**
     * 返回menuItem对象
     */
    @JvmStatic
    fun getMenuItem(fragment: Fragment): View? {
        if (fragment.isAdded) {
            val bundle = fragment.arguments
            if (bundle != null) {
                try {
                    @IdRes val menuId = bundle.getInt(ARG_MENU_ID)
                    val activity = fragment.requireActivity()
                    val navigationView = activity.findViewById<View>(R.id.bottom_navigation_view)
                    return navigationView.findViewById<View>(menuId)
                } catch (ignore: Exception) {
                }
            }
        }
        return null
    }

    /**
     * 根据类名动态构建Fragment
     */
    @JvmStatic
    fun getTabFragmentByClassName(className: String): Fragment {
        try {
            // The class needs a public no-argument constructor; any reflection or cast failure
            // becomes an IllegalArgumentException naming the class.
            return Class.forName(className).getConstructor().newInstance() as Fragment
        } catch (e: Exception) {
            throw IllegalArgumentException("Can not find class $className", e)
        }
    }

    /**
     * 切换到指定菜单对应的Tab
     */
    @JvmStatic
    fun setCurrentTabByMenuId(activity: Activity, @IdRes menuId: Int) {
        val navigationView = activity.findViewById<View>(R.id.bottom_navigation_view)
        // Simulating a click lets the navigation view's own selection logic run; missing views
        // make this a no-op.
        navigationView?.findViewById<View>(menuId)?.performClick()
    }

}
