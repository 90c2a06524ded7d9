package com.ixnevel.c4umembers.services;

import com.ixnevel.c4umembers.Response.DashboardResponse;
import com.ixnevel.c4umembers.Response.RecordShiftResponse;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * The members service's calls made through Retrofit, relative to its link + "/" (".../MembersWS.svc/"): the day's
 * dashboard and a shift's check-in/out. Each answer is a JSON array whose first element the callers read.
 */
public interface gitAPI {

    /** The dashboard of one day; date is "yyyy/MM/dd". */
    @GET("GetDashboard")
    Call<DashboardResponse[]> loadDashboard(@Query("MemberId") String memberId, @Query("Date") String date,
                                            @Query("timeZone") String timeZone);

    /** A shift's check-in/out state. */
    @GET("GetRecordShift")
    Call<RecordShiftResponse[]> loadRecordShift(@Query("MbrId") String memberId,
                                                @Query("ShiftCtrlNum") String shiftControlCode);

    /** Saves a check-in or check-out: a JSON array of one object with the times and the location. */
    @FormUrlEncoded
    @POST("UpdateRecordShift")
    Call<RecordShiftResponse[]> updateRecordShift(@Field("RecordShiftDtl") String json);
}
