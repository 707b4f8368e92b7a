// Stand-in for the ID-card recogniser SDK's result (a device library that can't be had).
package com.sensetime.idcard;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCard implements Parcelable {
	public enum Side {
		FRONT, BACK
	}

	private Side side;
	private String strName;
	private String strSex;
	private String strNation;
	private String strDate;
	private String strAddress;
	private String strID;
	private String strAuthority;
	private String strValidity;

	public IDCard(Side side, String strName, String strSex, String strNation, String strDate, String strAddress,
			String strID, String strAuthority, String strValidity) {
		this.side = side;
		this.strName = strName;
		this.strSex = strSex;
		this.strNation = strNation;
		this.strDate = strDate;
		this.strAddress = strAddress;
		this.strID = strID;
		this.strAuthority = strAuthority;
		this.strValidity = strValidity;
	}

	public Side getSide() {
		return side;
	}

	public String getStrName() {
		return strName;
	}

	public String getStrSex() {
		return strSex;
	}

	public String getStrNation() {
		return strNation;
	}

	public String getStrDate() {
		return strDate;
	}

	public String getStrAddress() {
		return strAddress;
	}

	public String getStrID() {
		return strID;
	}

	public String getStrAuthority() {
		return strAuthority;
	}

	public String getStrValidity() {
		return strValidity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(side == null ? -1 : side.ordinal());
		dest.writeString(strName);
		dest.writeString(strSex);
		dest.writeString(strNation);
		dest.writeString(strDate);
		dest.writeString(strAddress);
		dest.writeString(strID);
		dest.writeString(strAuthority);
		dest.writeString(strValidity);
	}

	public static final Parcelable.Creator<IDCard> CREATOR = new Parcelable.Creator<IDCard>() {
		@Override
		public IDCard createFromParcel(Parcel in) {
			int side = in.readInt();
			return new IDCard(side < 0 ? null : Side.values()[side], in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString());
		}

		@Override
		public IDCard[] newArray(int size) {
			return new IDCard[size];
		}
	};
}
