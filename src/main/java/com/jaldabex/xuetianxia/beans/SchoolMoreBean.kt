/*
 * Holds a response with a status code, a message and a result split into five groups: hot,
 * university, school, training_institution and community. Every group except hot carries a
 * category_id plus lists of pictures and organizations, while hot carries only pictures. Each
 * group declares its own PicsBean and OrganizationsBean, so types of the same shape from different
 * groups are distinct and can't be assigned to one another. Every constructor parameter has a
 * default, so each class can be created with no arguments and filled through its var properties.
 */
package com.jaldabex.xuetianxia.beans

/**
 * When nothing is set, code is 0 and result and message are null.
 */
class SchoolMoreBean (
        var code: Int = 0,
        var result: ResultBean? = null,
        var message: String? = null
) {
    /**
     * Any of the five groups may be null, so callers must check each one before reading its lists.
     */
    class ResultBean (
            var hot: HotBean? = null,
            var university: UniversityBean? = null,
            var school: SchoolBean? = null,
            var training_institution: TrainingInstitutionBean? = null,
            var community: CommunityBean? = null
    ) {

        /**
         * This PicsBean has no pic_name, unlike the picture types in the other four groups.
         */
        class HotBean (var pics: List<PicsBean>? = null) {

            class PicsBean (
                    var id: Int = 0,
                    var name: String? = null,
                    var logo: String? = null,
                    var bg_pic: String? = null
            )
        }

        /**
         * A null pics or organizations list is distinct from an empty one, and both need handling.
         */
        class UniversityBean (var category_id: Int = 0, var pics: List<PicsBean>? = null, var organizations: List<OrganizationsBean>? = null) {

            class PicsBean (
                    var id: Int = 0,
                    var name: String? = null,
                    var logo: String? = null,
                    var bg_pic: String? = null,
                    var pic_name: String? = null
            )

            class OrganizationsBean (
                    var id: Int = 0,
                    var name: String? = null,
                    var logo: String? = null
            )
        }

        /**
         * Same shape as UniversityBean, but its nested types are separate classes.
         */
        class SchoolBean (var category_id: Int = 0, var pics: List<PicsBean>? = null, var organizations: List<OrganizationsBean>? = null) {

            class PicsBean (
                    var id: Int = 0,
                    var name: String? = null,
                    var logo: String? = null,
                    var bg_pic: String? = null,
                    var pic_name: String? = null
            )

            class OrganizationsBean (
                    var id: Int = 0,
                    var name: String? = null,
                    var logo: String? = null
            )
        }

        /**
         * The property name training_institution keeps its underscore, unlike the class name.
         */
        class TrainingInstitutionBean (var category_id: Int = 0, var pics: List<PicsBean>? = null, var organizations: List<OrganizationsBean>? = null) {

            class PicsBean (
                    var id: Int = 0,
                    var name: String? = null,
                    var logo: String? = null,
                    var bg_pic: String? = null,
                    var pic_name: String? = null
            )

            class OrganizationsBean (
                    var id: Int = 0,
                    var name: String? = null,
                    var logo: String? = null
            )
        }

        /**
         * category_id defaults to 0 when it is not set.
         */
        class CommunityBean (var category_id: Int = 0, var pics: List<PicsBean>? = null, var organizations: List<OrganizationsBean>? = null) {

            class PicsBean (
                    var id: Int = 0,
                    var name: String? = null,
                    var logo: String? = null,
                    var bg_pic: String? = null,
                    var pic_name: String? = null
            )

            class OrganizationsBean (
                    var id: Int = 0,
                    var name: String? = null,
                    var logo: String? = null
            )
        }
    }
}
