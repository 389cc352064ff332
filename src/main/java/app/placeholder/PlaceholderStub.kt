/*
 * Declares an empty class, visible only inside its module, with no members.
 */
package app.placeholder

internal class PlaceholderStub
