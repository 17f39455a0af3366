/*
 * Copies a logged-in user's record into the key-value Session store in one pass, so later code can
 * read single fields by key instead of keeping the bean. The top-level user fields are written
 * first, then the profile fields, then the optional default payment accounts and the school name.
 * Several profile fields reuse keys of top-level fields, so the order of writes decides which
 * value remains.
 */
package com.jaldabex.xuetianxia.util;

import com.jaldabex.xuetianxia.beans.UserInfoBean;

public class SessionUtil {
    /**
     * Marks the session as logged in first, then writes every field. userInfoBean, its
     * getEasemob() and its getProfile() are dereferenced without a check, so each must be
     * non-null. Otherwise the call throws part-way, after "islogin" and any earlier keys are
     * already written.
     */
    public static void setSession( UserInfoBean userInfoBean ) {
        Session.setBoolean( "islogin" , true );
        Session.setInt( "id" , userInfoBean.getId() );
        Session.setString( "open_id" , userInfoBean.getOpen_id() );
        Session.setString( "phone" , userInfoBean.getPhone() );
        Session.setString( "name" , userInfoBean.getName() );
        Session.setString( "gravatar" , userInfoBean.getGravatar() );
        Session.setString( "easemob_name" , userInfoBean.getEasemob().getUsername() );
        Session.setString( "easemob_psw" , userInfoBean.getEasemob().getPassword() );
        Session.setString( "role" , userInfoBean.getRole() );
        Session.setInt( "is_teacher" , userInfoBean.is_teacher() );
        Session.setInt( "study_finish_count" , userInfoBean.getStudy_finish_count() );
        Session.setInt( "agent_user_id" , userInfoBean.getAgent_user_id() );
        Session.setInt( "is_agent" , userInfoBean.is_agent() );
        Session.setInt( "reg_type" , userInfoBean.getReg_type() );
        Session.setInt( "x_status" , userInfoBean.getX_status() );
        Session.setString( "created_at" , userInfoBean.getCreated_at() );
        Session.setString( "updated_at" , userInfoBean.getUpdated_at() );

        // The profile's user id goes under "user_Id", a key separate from "id" above, so both
        // values are kept even when they differ.
        Session.setInt( "user_Id" , userInfoBean.getProfile().getUser_id() );
        Session.setString( "rel_name" , userInfoBean.getProfile().getRel_name() );
        Session.setString( "id_card_pic" , userInfoBean.getProfile().getId_card_pic() );
        Session.setString( "id_card_num" , userInfoBean.getProfile().getId_card_num() );
        // Amounts are stored with setFloat, and so is study_duration below; counts and region
        // codes use setInt.
        Session.setFloat( "account_remain" , userInfoBean.getProfile().getAccount_remain() );
        Session.setInt( "account_score" , userInfoBean.getProfile().getAccount_score() );
        Session.setFloat( "income_total" , userInfoBean.getProfile().getIncome_total() );
        Session.setFloat( "income_yesterday" , userInfoBean.getProfile().getIncome_yesterday() );
        Session.setFloat( "income_remain" , userInfoBean.getProfile().getIncome_remain() );
        Session.setFloat( "withdraw_total_amount" , userInfoBean.getProfile().getWithdraw_total_amount() );
        Session.setInt( "course_count" , userInfoBean.getProfile().getCourse_count() );
        Session.setInt( "coupon_count" , userInfoBean.getProfile().getCoupon_count() );
        Session.setInt( "organization_count" , userInfoBean.getProfile().getOrganization_count() );
        Session.setFloat( "study_duration" , userInfoBean.getProfile().getStudy_duration() );
        Session.setInt( "follower_count" , userInfoBean.getProfile().getFollower_count() );
        Session.setInt( "following_count" , userInfoBean.getProfile().getFollowing_count() );
        Session.setString( "email" , userInfoBean.getProfile().getEmail() );
        Session.setInt( "gender" , userInfoBean.getProfile().getGender() );
        Session.setInt( "province" , userInfoBean.getProfile().getProvince() );
        Session.setInt( "city" , userInfoBean.getProfile().getCity() );
        Session.setInt( "district" , userInfoBean.getProfile().getDistrict() );
        Session.setString( "birthday" , userInfoBean.getProfile().getBirthday() );
        // "x_status", "created_at" and "updated_at" were already written from the top-level user.
        // These calls overwrite them, so after setSession those keys hold the profile's values,
        // not the user's.
        Session.setInt( "x_status" , userInfoBean.getProfile().getX_status() );
        Session.setString( "created_at" , userInfoBean.getProfile().getCreated_at() );
        Session.setString( "updated_at" , userInfoBean.getProfile().getUpdated_at() );
        Session.setInt( "level_id" , userInfoBean.getProfile().getLevel_id() );
        Session.setString( "slogan" , userInfoBean.getProfile().getSlogan() );
        Session.setString( "blog" , userInfoBean.getProfile().getBlog() );
        Session.setString( "qq" , userInfoBean.getProfile().getQq() );
        // Each default account is optional. When it is null, neither its number key nor its id key
        // is written, and this call leaves whatever Session already held under them unchanged.
        if (userInfoBean.getProfile().getDefault_bank_account()!=null){
            Session.setString( "default_bank_account" , userInfoBean.getProfile().getDefault_bank_account().getAccount_num() );
            Session.setInt( "bank_account_id" , userInfoBean.getProfile().getDefault_bank_account().getId() );
        }
        if (userInfoBean.getProfile().getDefault_alipay_account()!=null){
            Session.setString( "default_alipay_account" , userInfoBean.getProfile().getDefault_alipay_account().getAccount_num() );
            Session.setInt( "alipay_account_id" , userInfoBean.getProfile().getDefault_alipay_account().getId() );
        }
        if (userInfoBean.getProfile().getDefault_wechat_account()!=null){
            Session.setString( "default_wechat_account" , userInfoBean.getProfile().getDefault_wechat_account().getAccount_num() );
            Session.setInt( "wechat_account_id" , userInfoBean.getProfile().getDefault_wechat_account().getId() );
        }

        // The school name is written only when both the school and its name are non-null;
        // otherwise "studentSchoolName" is left untouched.
        if (userInfoBean.getProfile().getSchool() != null){
            if (userInfoBean.getProfile().getSchool().getName()!=null){
                Session.setString("studentSchoolName",userInfoBean.getProfile().getSchool().getName());
            }
        }

        // Writes "is_teacher" a second time, from the same getter as the earlier write.
        Session.setInt("is_teacher",userInfoBean.is_teacher());
    }
}
