/*
 * Looks up string resource IDs through the given Context's Resources. An unknown ID throws
 * Resources.NotFoundException.
 */
package app.ralvolin

import android.content.Context
import android.content.res.Resources

class ResourceStringProvider(context: Context) : StringProvider {

    private val resources: Resources = context.resources

    override fun getString(stringId: Int): String {
        return resources.getString(stringId)
    }
}
