/*
 * TreeInfo pairing untyped child and logicParent objects, both kept private.
 */
package app.style.tree

class NodeRelation(private val child: Any, private val logicParent: Any) : TreeInfo
