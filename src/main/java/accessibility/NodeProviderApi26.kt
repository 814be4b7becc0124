/*
 * Adds nothing to NodeProviderLegacy; every answer still comes from the given DelegatingAdapter.
 */
package accessibility

import app.plugin.adapter.DelegatingAdapter

class NodeProviderApi26(compat: DelegatingAdapter) : NodeProviderLegacy(compat)
