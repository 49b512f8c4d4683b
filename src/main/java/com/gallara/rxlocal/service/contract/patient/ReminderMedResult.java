package com.gallara.rxlocal.service.contract.patient;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.service.contract.ServiceResult;

import java.util.List;

/**
 * The medications reminders can be set for, one collection per patient.
 */
public class ReminderMedResult extends ServiceResult {
    @SerializedName("ReminderMeds")
    public List<PatientReminderMedCollection> reminderMeds;
}
