/*
 * Passes an OrganizationDepart model through Glide's decode step unchanged, wrapping that same
 * object in a SimpleResource so it can be delivered as a resource.
 */
package com.branoro.glide.decoder

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.branoro.model.OrganizationDepart

class DeptDecoder : ResourceDecoder<OrganizationDepart, OrganizationDepart> {

    override fun decode(source: OrganizationDepart, width: Int, height: Int, options: Options): Resource<OrganizationDepart>? {
        return SimpleResource(source)
    }

    override fun handles(source: OrganizationDepart, options: Options): Boolean {
        // Accepts every source, so each OrganizationDepart that reaches this decoder is wrapped.
        return true
    }
}
