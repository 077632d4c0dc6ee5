/*
 * Resolves a department model for Glide by reading the deptid query parameter of the Uri and
 * looking that department up through the department DAO. The result is handed to the callback
 * synchronously inside loadData, and nothing is held open, so cancel and cleanup have nothing to
 * release.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.model.OrganizationDepart

class DeptUriFetcher(
    private val context: Context,
    private val uri: Uri,
    private val options: Options
) : DataFetcher<OrganizationDepart> {

    override fun getDataClass(): Class<OrganizationDepart> {
        return OrganizationDepart::class.java
    }

    override fun cancel() {
        //do nothing
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in OrganizationDepart>) {
        val deptId = uri.getQueryParameter("deptid")
        // A missing or empty parameter fails the load without querying the database.
        if (deptId.isNullOrEmpty()) {
            callback.onLoadFailed(IllegalArgumentException("dept id can not be null"))
        } else {
            var department = OrgDaoFactory.getDepartmentDao(context).queryForId(deptId)
            // A missing row is not an error: a new OrganizationDepart holding only the requested
            // id is delivered instead, so the caller still gets an object.
            if (department == null) {
                department = OrganizationDepart()
                department.deptId = deptId
            }
            callback.onDataReady(department)
        }
    }

    override fun cleanup() {
        //do nothing
    }
}
