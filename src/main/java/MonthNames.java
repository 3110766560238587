/**
 * Short month names by language (0 English, 1 German, 2 French), for the "dd-Mon-yyyy" dates;
 * language 3 formats its dates another way.
 */
final class MonthNames {
	/** Names by language, then by zero-based month as Calendar numbers them. */
	static String[][] table = {
		{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"},
		{"Jan", "Feb", "M\u00e4r", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez"},
		{"jan", "f\u00e9v", "mars", "avr", "mai", "juin", "juil", "ao\u00fbt", "sept", "oct", "nov", "d\u00e9c"}
	};
}
