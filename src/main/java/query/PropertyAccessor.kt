package query

/** The row-predicate factory's name for the value converter. */
typealias PropertyAccessor = app.metrics2.ValueConverter
