/*
 * Two sort directions, ascending and descending, as plain enum constants.
 */
package unnamed;

public enum SortOrder {

    ASC,

    DESC
}
