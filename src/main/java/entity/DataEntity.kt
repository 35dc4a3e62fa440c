package entity

/** The same class as [el.DataEntity], under the package some files import it from. */
typealias DataEntity = el.DataEntity
