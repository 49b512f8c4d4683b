package com.gallara.rxlocal.service.contract.security;

import com.google.gson.annotations.SerializedName;
import com.gallara.rxlocal.security.SecurityToken;

public class ChangeInformationRequest
{
	/// <summary>
	/// Initializes a new instance of the <see cref="ChangeInformationRequest"/> class.
	/// </summary>
	public ChangeInformationRequest()
	{

	}

	/// <summary>
	/// Gets or sets the new email address.
	/// </summary>
	/// <value>The new email address.</value>
    @SerializedName("NewEmailAddress")
	public String newEmailAddress;
	
	/// <summary>
	/// Gets or sets the current password.
	/// </summary>
	/// <value>The current password.</value>
    @SerializedName("CurrentPassword")
	public String currentPassword;
	
	/// <summary>
	/// Gets or sets the new password.
	/// </summary>
	/// <value>The new password.</value>
    @SerializedName("NewPassword")
	public String newPassword;

	/// <summary>
	/// Gets or sets the security token.
	/// </summary>
	/// <value>The security token.</value>
    @SerializedName("SecurityToken")
	public SecurityToken securityToken;
}
