/*
 * Ranks three message kinds by an integer priority held on each constant.
 */
package app.cheers.messagetype

enum class MessageType(val priority: Int) {

    //1.用户草稿（用户私信内容，未发消息）
    //2.收到男生主动打赏消息
    //3.献花
    Draft(1),
    MaleRewards(2),
    Couple(3);
}
