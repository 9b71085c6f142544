package com.brilano.social.facebook;

public final class R
{
	private R()
	{
	}

	public static final class drawable
	{
		public static int ic_launcher;

		static
		{
			drawable.ic_launcher = 2131231290;
		}

		private drawable()
		{
		}
	}

	public static final class string
	{
		public static int app_name;

		static
		{
			string.app_name = 2132017194;
		}

		private string()
		{
		}
	}

	public static final class style
	{
		public static int AppBaseTheme;
		public static int AppTheme;

		static
		{
			style.AppBaseTheme = 2132082701;
			style.AppTheme = 2132082702;
		}

		private style()
		{
		}
	}
}
