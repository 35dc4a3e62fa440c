package app.pipeline

import app.pipeline3.Stage2

// Links [next] after this stage; the member call returns an untyped pipeline.
fun <IN, MID, RESULT> Stage2<IN, MID>.chain(next: Stage2<MID, RESULT>): Stage2<IN, RESULT> {
    // The cast is unchecked because generics are erased, so a wrong RESULT type only fails later,
    // where a value is read.
    return append(next) as Stage2<IN, RESULT>
}
