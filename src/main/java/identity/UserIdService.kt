package identity

/**
 * Gives other parts the id of the logged-in user without depending on the login module.
 */
interface UserIdService {

    /**
     * "0" when nobody is logged in.
     */
    fun getUserId(): String
}
