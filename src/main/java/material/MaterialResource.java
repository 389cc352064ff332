/*
 * Subclass of WBRes that adds no members of its own.
 */
package material;

import org.obvivex.sysresource.resource.WBRes;

public class MaterialResource extends WBRes {

}
