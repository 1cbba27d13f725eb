/*
 * Builds one pager page per employee from a layout inflated for each position, filling it with
 * that employee's fields. instantiateItem returns the page view itself as the page key. This is
 * why isViewFromObject compares the two directly and destroyItem can cast the key back to a View.
 */
package com.pelromex.starry.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.pelromex.starry.R
import com.pelromex.starry.model.BluestarModel

import java.util.ArrayList

/**
 * One page per employee card, each showing the employee's fields.
 */
class EmployeeCardAdapter(var context: Context, private var bluestarEmpLists: ArrayList<BluestarModel>) : PagerAdapter() {

    /**
     * notifyDataSetChanged makes the pager read getCount again. Because getItemPosition keeps its
     * default, pages that already exist are not rebuilt.
     */
    fun setBluestarEmpLists(bluestarEmpLists: ArrayList<BluestarModel>) {
        this.bluestarEmpLists = bluestarEmpLists
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return bluestarEmpLists.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated without attaching it and then added to the container explicitly,
        // which the pager requires before it returns the key.
        val view: View = LayoutInflater.from(context).inflate(R.layout.employee_card_item, container, false)
        container.addView(view)
        // position is always in the range 0 until getCount.
        val employee = bluestarEmpLists[position]
        view.findViewById<TextView>(R.id.emp_name).text = employee.empName
        view.findViewById<TextView>(R.id.emp_id).text = employee.id
        view.findViewById<TextView>(R.id.emp_grade).text = employee.empGrade
        view.findViewById<TextView>(R.id.emp_location).text = employee.empLocation
        view.findViewById<TextView>(R.id.emp_region).text = employee.empRegion
        view.findViewById<TextView>(R.id.emp_dept).text = employee.empDept
        view.findViewById<TextView>(R.id.emp_doj).text = employee.empDOJ
        view.findViewById<TextView>(R.id.emp_mobile).text = employee.empMobile
        view.findViewById<TextView>(R.id.emp_email).text = employee.empEmail
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
