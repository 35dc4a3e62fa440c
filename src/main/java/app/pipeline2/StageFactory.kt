/*
 * Builds a pipeline stage from a task whose result type IN becomes the stage's input.
 */
package app.pipeline2

interface StageFactory<IN : Any, T : BaseTask<IN>, OUT : Any> {
    fun create(input: T): PipelineStage<IN, OUT>
}
