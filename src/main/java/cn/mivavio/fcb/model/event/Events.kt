package cn.mivavio.fcb.model.event

/**
 * 显示文章列表引导
 */
class EventGuideShow(val type: Int)

/**
 * 取消文章列表引导
 */
class EventCancelGuideShow

/**
 * 再次点击底部Tab, fragmentName 为该Tab的Fragment类名
 */
class EventRefreshBottomBar(val fragmentName: String)

/**
 * 跳转到指定频道
 */
class EventClickChannelJump(val channelId: Int?)
