package com.alrirel.xuetianxia_1v1.bean

/**
 * The receiver of a private chat message (payload.ext.target_user).
 */
class Target_user2
