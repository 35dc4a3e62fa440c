/*
 * Three task priority values carrying no codes or other data.
 */
package app.diagnose

enum class TaskPriority {

    MAIN,
    SALVE,
    IGNORE;
}
