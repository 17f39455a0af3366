package com.jaldabex.xuetianxia.beans

/**
 * An entry of a question's detail list. Nothing reads its fields.
 */
class QesDetailsBean
