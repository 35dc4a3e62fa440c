/*
 * Remaps serialized class names to classes that can be loaded while deserializing. Two
 * process-wide registries in the companion must be filled before reading. A version-checked map is
 * consulted first for every class. A plain name map is used only when normal resolution fails.
 */
package app.util4

import android.util.Log
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

class CompatObjectInputStream(input: InputStream?) : ObjectInputStream(input) {
    @Throws(ClassNotFoundException::class, IOException::class)
    override fun resolveClass(desc: ObjectStreamClass): Class<*> {
        try {
            // A registered name takes priority over the original class, but only when the stream's
            // serialVersionUID equals the registered one; otherwise resolution falls through.
            compatPropositionClasses[desc.name]?.takeIf { desc.serialVersionUID == it.serialVersionUID }?.let {
                val className = it.name
                Log.i("ClassCompatMap", "PROPOSITION: ${desc.name} to $it")
                return Class.forName(className, false, CompatObjectInputStream::class.java.classLoader)
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        return try {
            super.resolveClass(desc)
        } catch (e: ClassNotFoundException) {
            // Names with no mapping rethrow the original ClassNotFoundException.
            compatClasses[desc.name]?.let {
                Log.d("ClassCompatMap", "${desc.name}  to  $it")
                Class.forName(it, false, CompatObjectInputStream::class.java.classLoader)
            } ?: throw e
        }
    }


    private data class PropositionClass(
        val serialVersionUID: Long,
        val name: String
    )

    companion object {
        private val compatClasses = HashMap<String, String>()
        private val compatPropositionClasses = HashMap<String, PropositionClass>()
        @JvmStatic
        fun addAllCompatClass(classes: Map<String, String>) {
            compatClasses.putAll(classes)
        }
        @JvmStatic
        fun addCompatClass(olderClass: String, newClass: String) {
            compatClasses[olderClass] = newClass
        }
        @JvmStatic
        fun addCompatPropositionClass(
            serialVersionUID: Long,
            olderClass: String,
            newClass: String
        ) {
            // One entry per old name; registering it again replaces both the UID and the target.
            compatPropositionClasses[olderClass] = PropositionClass(
                serialVersionUID,
                newClass
            )
        }
    }
}
