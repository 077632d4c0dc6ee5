/*
 * Fills contacts-page parameters. It walks from the activity's organization fragment to its title
 * adapter and joins the department path names.
 */
package app.screenshot.params

import com.drarezo.contacts.activity.OrganizationActivity
import com.drarezo.contacts.adapter.OrganizationTitleAdapter
import com.drarezo.contacts.fragment.OrganizationFragment
import com.drarezo.screenshot.ScreenParamBuilder

/**
 * @desc: 通讯录界面日志参数
 */
/* 通讯录页面
* 通讯录页面
* 组织架构名称信息	org_info	 XX事业部>XX部>XX部(一级>一级>...)
* */
internal class OrganizationParamProvider(val activity: OrganizationActivity) : ParamProvider {
    override fun fillParams(param: HashMap<String, String>) {
        param["screenshotLocation"] = "通讯录页面"
        val mNewOrganizationFragment =
            ScreenParamBuilder.getFieldValue(activity, "mNewOrganizationFragment") as OrganizationFragment
        val titleAdapter = ScreenParamBuilder.getFieldValue(mNewOrganizationFragment, "mTitleAdapter")
        val titleList = (titleAdapter as OrganizationTitleAdapter).data
        val nameBuilder = StringBuilder()
        // Names are joined with ">" and there is no trailing separator. ["A","B","C"] gives
        // "A>B>C", one node gives just its name, and an empty list gives "".
        titleList.forEachIndexed { orgIndex, nodeValue ->
            nameBuilder.append(nodeValue.name)
            if (orgIndex != titleList.size - 1) {
                nameBuilder.append(">")
            }
        }
        val orgName = nameBuilder.toString()
        param["org_info"] = orgName
    }
}
