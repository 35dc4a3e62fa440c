package entity

/** The same object as [el.DataEntityUtils], under the package some files import it from. */
typealias DataEntityUtils = el.DataEntityUtils
