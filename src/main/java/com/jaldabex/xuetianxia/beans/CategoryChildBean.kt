package com.jaldabex.xuetianxia.beans

/**
 * A child of a course category (/category/{id}?children=1); nothing reads its fields.
 */
class CategoryChildBean
