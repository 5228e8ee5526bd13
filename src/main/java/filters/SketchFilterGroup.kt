/*
 * A FilterGroup of a new EdgeFilter followed by a new ToonEdgeFilter.
 */
package filters

class SketchFilterGroup : FilterGroup(EdgeFilter(), ToonEdgeFilter())
