package pages

/**
 * Marks an activity whose pages SceneCatcher does not report: neither the activity nor its
 * fragments change the scene.
 */
interface SceneIgnoredActivity
