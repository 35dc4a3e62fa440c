package report

/** The same class as [hl.DataReportInner], under the package some files import it from. */
typealias DataReportInner = hl.DataReportInner
