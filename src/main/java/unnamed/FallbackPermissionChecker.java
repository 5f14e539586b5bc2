/*
 * Uses all BasePermissionDelegate behaviour unchanged and adds no overrides of its own.
 */
package unnamed;

class FallbackPermissionChecker extends BasePermissionDelegate {}
