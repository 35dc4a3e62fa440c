package bind

/**
 * 绑定错误
 */
class BindStability
