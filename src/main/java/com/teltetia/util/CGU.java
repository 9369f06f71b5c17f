/*
 * Produces a complete HTML 4 permission form, in one of five languages, in which a parent consents
 * to photos and publication concerning a named child at a named facility. getCGU follows the same
 * steps on every call. It escapes the three names through escapeHtml, reads the current time and
 * formats it as a date, and picks a template by the language prefix. It then returns that template
 * with the escaped names and the date concatenated into it. Nothing is kept between calls: the
 * class has no fields, and each call builds its own formatter and string builders. Escaping has to
 * come before concatenation, because the templates insert the values directly into markup.
 */
package com.teltetia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds only static methods and no fields, so callers invoke getCGU on the class and no instance
 * ever carries state. The result is a Java String, not bytes. Every template declares utf-8 in its
 * META tag, so whoever writes the string to a file or a response must encode it as UTF-8 for the
 * bytes to match that declaration; otherwise a viewer misreads the accented letters and ellipsis
 * characters. The literals themselves contain those non-ASCII characters, so the source has to be
 * compiled with an encoding that reads them correctly.
 */
public class CGU {

    /*
    language : language code, matched by its prefix (fr, es, de, pt; anything else gives English)
    parentName : the parent's name
    childName : the name(s) of the child(ren)
    facilityName : the facility name
     */

    public static String getCGU(String language, String parentName, String childName, String facilityName){

        // The three caller values are overwritten with their escaped forms before any template is
        // chosen. Every later use in all five branches therefore sees the escaped text, and no
        // branch has to escape on its own. Example: a child name of Léa <3 is inserted as Léa
        // &lt;3, so the browser shows the angle bracket instead of starting a tag. Reassigning the
        // parameters leaves the caller's own strings untouched. The language value is not escaped
        // because it is only tested with startsWith and is never copied into the markup.
        parentName = escapeHtml(parentName);
        // The child name can hold several names, and it is escaped as one string. Separators such
        // as commas or the word and pass through unchanged. An ampersand joining two names, as in
        // Léa & Tom, becomes Léa &amp; Tom in the markup, which still displays as an ampersand
        // once rendered.
        childName = escapeHtml(childName);
        // Every template inserts the facility name three times, and each use comes from this one
        // escaped value. A null here comes back from escapeHtml as null. Java string concatenation
        // then writes the four letters null at each of the three places instead of throwing. The
        // same applies to a null parent name (two places) or a null child name (one place).
        facilityName = escapeHtml(facilityName);

        // Calendar.getInstance() uses the JVM default time zone and locale, and getTime() reduces
        // it to a Date, which is only an instant. The default zone matters again when the
        // formatter below turns that instant into a calendar day. Near midnight, the printed day
        // therefore depends on the server's default zone, not on where the parent is. Only the
        // day, month and year reach the document; the time of day is dropped.
        Date currentTime = Calendar.getInstance().getTime();
        // Writes the instant to standard output on every call, using Date.toString and the default
        // time zone. The returned HTML does not depend on this line.
        System.out.println("Current time => " + currentTime);

        // The pattern dd-MMM-yyyy gives a two-digit day, the month as abbreviated text and a
        // four-digit year, joined by dashes; the seventh day of a month, for instance, begins with
        // 07. The month text follows Locale.getDefault() and not the language argument. The same
        // call can therefore produce different month words on servers with different default
        // locales, whatever language the body is in. A new SimpleDateFormat is built on each call,
        // so threads running getCGU at the same time never share a formatter instance. Every
        // template places this value at the start of its closing signature line.
        String todayDate = new SimpleDateFormat("dd-MMM-yyyy",Locale.getDefault()).format(currentTime);

        // The branch is picked by a case-sensitive prefix test on the raw language value, tried in
        // the order fr, es, de, pt. The four prefixes are distinct two-letter strings, so at most
        // one can match and the order never changes the outcome. Examples: fr, fr-CA and fr_BE all
        // take this branch, while FR does not start with fr and falls through to the final else. A
        // null language throws NullPointerException here. By then the names have been escaped and
        // the time printed, but no HTML has been built.
        if(language.startsWith("fr")){
            // The French document is laid out differently from the other four. It has no
            // general-terms title or bordered section heading, and it wraps the explanatory
            // paragraph in a DIV. Its signature part starts with page-break-before: always, so a
            // printed copy puts the declaration on its own page. The parent name is inserted
            // twice, in the undersigned sentence and in the closing line; the child name once; the
            // facility name three times. The dotted runs around each name are literal text and
            // stay next to the filled-in value. Line breaks inside the literals render as single
            // spaces, because HTML collapses whitespace in paragraph text.
            return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<HTML>\n" +
                    "<HEAD>\n" +
                    "\t<META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\">\n" +
                    "\t<TITLE></TITLE>\n" +
                    "\t<META NAME=\"GENERATOR\" CONTENT=\"LibreOffice 4.1.6.2 (Linux)\">\n" +
                    "\t<META NAME=\"AUTHOR\" CONTENT=\"Windows User\">\n" +
                    "\t<META NAME=\"CREATED\" CONTENT=\"20210128;174600000000000\">\n" +
                    "\t<META NAME=\"LinksUpToDate\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"ScaleCrop\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"ShareDoc\" CONTENT=\"false\">\n" +
                    "\t<STYLE TYPE=\"text/css\">\n" +
                    "\t<!--\n" +
                    "\t\t@page { margin-left: 0.99in; margin-right: 0.98in; margin-top: 1in; margin-bottom: 1in }\n" +
                    "\t\tP { margin-bottom: 0.08in; direction: ltr; widows: 2; orphans: 2 }\n" +
                    "\t-->\n" +
                    "\t</STYLE>\n" +
                    "</HEAD>\n" +
                    "<BODY LANG=\"fr-FR\" DIR=\"LTR\">\n" +
                    "<DIV ID=\"TextSection\" DIR=\"LTR\">\n" +
                    "\t<P STYLE=\"margin-right: 0.94in; margin-bottom: 0in; line-height: 109%\">\n" +
                    "\t<FONT FACE=\"Roboto, serif\">AUTORISATION DE PRISE DE VUE ET DE\n" +
                    "\tDIFFUSION POUR MINEUR / MAJEUR PROTEGE AU SEIN DE SAMPLECO</FONT></P>\n" +
                    "\t<P STYLE=\"margin-bottom: 0in; line-height: 0.14in\"><BR>\n" +
                    "\t</P>\n" +
                    "\t<P STYLE=\"margin-bottom: 0in; line-height: 0.2in\"><BR>\n" +
                    "\t</P>\n" +
                    "\t<P ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in; line-height: 107%\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 10pt\">TELTETIA\n" +
                    "\tet FAMILIZZ sont des applications Logicielles fermées inaccessibles\n" +
                    "\taux personnes non-enregistrées. Un identifiant et un mot de passe\n" +
                    "\tsont nécessaires pour accéder à leurs contenus. Toutefois, nul ne\n" +
                    "\tpeut publier sur le web ou sur tout autre support de communication\n" +
                    "\taccessible au public, une photographie, un film ou plus largement un\n" +
                    "\tcontenu permettant d’identifier un enfant, ou un majeur protégé\n" +
                    "\tsans l’autorisation des personnes autorisées à la donner pour\n" +
                    "\tlui. TELTETIA, bien que très sécurisé est également soumis à ces\n" +
                    "\trègles légales. Pour permettre aux familles ou aux proches de\n" +
                    "\tprofiter pleinement de ses formidables fonctionnalités et découvrir\n" +
                    "\tle quotidien des enfants accueillis quand vous êtes absents, la\n" +
                    "\tprésente autorisation est donc indispensable. </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 10pt\"><U><B>Sans\n" +
                    "\telle, aucun contenu</B></U></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 10pt\">\n" +
                    "\t</FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 10pt\"><U><B>permettant\n" +
                    "\tl’identification de l’enfant ou d’un majeur protégé concerné\n" +
                    "\tne pourra être mis en ligne.</B></U></FONT></FONT></P>\n" +
                    "\t<P STYLE=\"margin-bottom: 0in; line-height: 0.14in\"><BR>\n" +
                    "\t</P>\n" +
                    "\t<P STYLE=\"margin-bottom: 0in; line-height: 0.25in\"><BR>\n" +
                    "\t</P>\n" +
                    "\t<P STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\">-------------------------------------------------------------------------------------------------</FONT></P>\n" +
                    "</DIV>\n" +
                    "<P STYLE=\"margin-bottom: 0in; page-break-before: always\"><A NAME=\"page8\"></A>\n" +
                    "<FONT FACE=\"Roboto, serif\">Je soussigné </FONT><FONT FACE=\"Roboto, serif\"><I>…….</I></FONT><FONT FACE=\"Roboto, serif\">\n" +
                    "</FONT><FONT FACE=\"Roboto, serif\"><I><B>"+parentName+"</B></I></FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in; line-height: 0.01in\"><BR>\n" +
                    "</P>\n" +
                    "<P STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><I><B>\n" +
                    "</B></I></FONT><FONT FACE=\"Roboto, serif\"><I>………,</I></FONT><FONT FACE=\"Roboto, serif\"><I><B>\n" +
                    "</B></I></FONT><FONT FACE=\"Roboto, serif\">déclare disposer de\n" +
                    "l’autorité parentale/juridique me permettant d’autoriser</FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\">seul la\n" +
                    "diffusion des contenus concernant </FONT><FONT FACE=\"Roboto, serif\"><I>…….</I></FONT><FONT FACE=\"Roboto, serif\">\n" +
                    "</FONT><FONT FACE=\"Roboto, serif\"><I><B> "+childName+" </B></I></FONT><FONT FACE=\"Roboto, serif\"> </FONT><FONT FACE=\"Roboto, serif\"><I>………</I></FONT><FONT FACE=\"Roboto, serif\">\n" +
                    "sur</FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\">Teltetia\n" +
                    "et/ou Familizz.</FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in; line-height: 0.17in\"><BR>\n" +
                    "</P>\n" +
                    "<P STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 10pt\">J’autorise\n" +
                    "cette diffusion à titre gratuit pour l’ensemble de la période\n" +
                    "d’accueil au sein de </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 10pt\"><I><B>…….\n" +
                    "</B></I></FONT></FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in; line-height: 0.02in\"><BR>\n" +
                    "</P>\n" +
                    "<P STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><I><B> \n" +
                    ""+facilityName+"</B>-----</I></FONT><FONT FACE=\"Roboto, serif\">dans\n" +
                    " le strict cadre des conditions générales d’utilisation de Teltetia\n" +
                    "et/ou</FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\">Familizz.</FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in; line-height: 0.18in\"><BR>\n" +
                    "</P>\n" +
                    "<P ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in; line-height: 104%\"><FONT FACE=\"Roboto, serif\">Je\n" +
                    "reconnais être informé(e) que l’acceptation de ces conditions\n" +
                    "générales est indissociable de la présente autorisation de\n" +
                    "diffusion. A défaut d’accepter le contenu de l’un ou l’autre\n" +
                    "de ces documents et d’y souscrire, l’accès à Teltetia et/ou\n" +
                    "Familizz ne pourra être accordé.</FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in; line-height: 0.16in\"><BR>\n" +
                    "</P>\n" +
                    "<P STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\">Je relève\n" +
                    "et garantie </FONT><FONT FACE=\"Roboto, serif\"><I>…….</I></FONT><FONT FACE=\"Roboto, serif\">\n" +
                    "</FONT><FONT FACE=\"Roboto, serif\"><I><B>"+facilityName+"</B></I></FONT><FONT FACE=\"Roboto, serif\"> </FONT><FONT FACE=\"Roboto, serif\"><I>………</I></FONT><FONT FACE=\"Roboto, serif\">\n" +
                    "contre toute conséquence de quelque</FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in; line-height: 0.01in\"><BR>\n" +
                    "</P>\n" +
                    "<P ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in; line-height: 103%\"><FONT FACE=\"Roboto, serif\">nature\n" +
                    "qu’elle soit susceptible de générer un recours ou une action\n" +
                    "émanant de(s) personne(s) en droit de s’opposer à la délivrance\n" +
                    "de la présente autorisation.</FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in; line-height: 0.16in\"><BR>\n" +
                    "</P>\n" +
                    "<P STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\">A ce titre,\n" +
                    "</FONT><FONT FACE=\"Roboto, serif\"><I>…….</I></FONT><FONT FACE=\"Roboto, serif\">\n" +
                    "</FONT><FONT FACE=\"Roboto, serif\"><I><B> "+facilityName+"</B></I></FONT><FONT FACE=\"Roboto, serif\"><I>………</I></FONT><FONT FACE=\"Roboto, serif\">\n" +
                    "vous rappelle que concernant les enfants l’accord</FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in; line-height: 0.01in\"><BR>\n" +
                    "</P>\n" +
                    "<P ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in; line-height: 103%\"><FONT FACE=\"Roboto, serif\">de\n" +
                    "l’ensemble des titulaires de l’autorité parentale est requis en\n" +
                    "cas de séparation de fait ou de droit de ces derniers dans le cas\n" +
                    "d’une délivrance d’autorisation concernant des enfants.</FONT></P>\n" +
                    "<P STYLE=\"margin-bottom: 0in; line-height: 0.14in\"><BR>\n" +
                    "</P>\n" +
                    "<P STYLE=\"margin-bottom: 0in; line-height: 0.21in\"><BR>\n" +
                    "</P>\n" +
                    "<P STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><I><B>"+todayDate+" "+parentName+"</B></I></FONT></P>\n" +
                    "</BODY>\n" +
                    "</HTML>";
        }
        else if(language.startsWith("es")){
            // The Spanish document uses the layout that the Spanish, German, Portuguese and
            // English branches share. It has a centered underlined title, a centered general-terms
            // title, a heading paragraph with a blue bottom border and the permission title. The
            // explanatory text, a dashed separator line and the declaration follow, with no forced
            // page break. Its stylesheet sets P and P.western to 8px, but each run of text sits in
            // a FONT element with an inline 11pt size that applies to the text inside it. The
            // parent name appears twice, the child name once and the facility name three times.
            // The closing line is the date, one space and the parent name.
            return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<HTML>\n" +
                    "<HEAD>\n" +
                    "\t<META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\">\n" +
                    "\t<TITLE> </TITLE>\n" +
                    "\t<META NAME=\"CHANGED\" CONTENT=\"20210128;164500000000000\">\n" +
                    "\t<META NAME=\"CLASSIFICATION\" CONTENT=\" \">\n" +
                    "\t<META NAME=\"DESCRIPTION\" CONTENT=\" \">\n" +
                    "\t<META NAME=\"KEYWORDS\" CONTENT=\", \">\n" +
                    "\t<META NAME=\"AppVersion\" CONTENT=\"16.0000\">\n" +
                    "\t<META NAME=\"HyperlinksChanged\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"LinksUpToDate\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"ScaleCrop\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"ShareDoc\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"category\" CONTENT=\"\">\n" +
                    "\t<STYLE TYPE=\"text/css\">\n" +
                    "\t<!--\n" +
                    "\t\t@page { margin: 0.98in }\n" +
                    "\t\tP { margin-bottom: 0.08in; direction: ltr; widows: 2; orphans: 2;  font-size: 8px;}\n" +
                    "\t\tP.western { font-family: \"Courier\", serif ; font-size: 8px}\n" +
                    "\t\tP.cjk { so-language: ja-JP }\n" +
                    "\t\tP.ctl { font-family:  }\n" +
                    "\t\tA:link { color: #0563c1; so-language: zxx }\n" +
                    "\t-->\n" +
                    "\t</STYLE>\n" +
                    "</HEAD>\n" +
                    "<BODY LANG=\"es-ES\" LINK=\"#0563c1\" DIR=\"LTR\">\n" +
                    "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>TELTETIA\n" +
                    "- FAMILIZZ</B></U></FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>CONDICIONES\n" +
                    "GENERALES DE USO </B></U></FONT></FONT>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P ALIGN=JUSTIFY STYLE=\"margin-bottom: 0.21in; border-top: none; border-bottom: 1.00pt solid #4472c4; border-left: none; border-right: none; padding-top: 0in; padding-bottom: 0.06in; padding-left: 0in; padding-right: 0in\">\n" +
                    "<FONT COLOR=\"#323e4f\"><FONT FACE=\"Abadi MT Condensed Extra Bold, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">ANEXOS</FONT></FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">AUTORIZACIÓN\n" +
                    "DE TOMA DE IMÁGENES Y DIFUSIÓN PARA MENORES/ADULTOS PROTEGIDOS</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">EN\n" +
                    "SAMPLECO</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">TELTETIA\n" +
                    "y FAMILIZZ son aplicaciones informáticas cerradas e inaccesibles\n" +
                    "para aquellas personas que no estén registradas. Se requieren un\n" +
                    "nombre usuario y una contraseña para acceder a su contenido. No\n" +
                    "obstante, no podrá publicarse ninguna información en Internet o en\n" +
                    "ningún otro soporte de comunicación accesible al público, así\n" +
                    "como ninguna fotografía, vídeo o, de forma más generalizada,\n" +
                    "ningún contenido que permita identificar a un menor o a un adulto\n" +
                    "protegido sin el consentimiento de las personas autorizadas a\n" +
                    "proporcionar dicho contenido en su nombre. TELTETIA, además de estar\n" +
                    "bien protegido, también está sujeto a estas normas legales. Para\n" +
                    "permitir a las familias o a los allegados beneficiarse plenamente de\n" +
                    "sus fantásticas funcionalidades y conocer el día a día de los\n" +
                    "niños atendidos cuando está ausente, la presente autorización\n" +
                    "resulta, por tanto, indispensable. </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>Sin\n" +
                    "este documento, no podrá publicarse en línea ningún contenido que\n" +
                    "permita la identificación del menor o del adulto protegido en\n" +
                    "cuestión.</B></U></FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">-------------------------------------------------------------------------------------------------</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Yo,\n" +
                    "el abajo firmante, </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>…….\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                    ""+parentName+"</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>………,\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">declaro\n" +
                    "disponer de la autoridad parental/jurídica que me permite autorizar\n" +
                    "únicamente la difusión del contenido que concierne a </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>…….\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                    ""+childName+"</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>\n" +
                    "……… </I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">en\n" +
                    "Teltetia y/o Familizz.</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Autorizo\n" +
                    "esta difusión a título gratuito durante todo el período de cuidado\n" +
                    "en </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>…….\n" +
                    ""+facilityName+"………</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">estrictamente\n" +
                    "con arreglo a las condiciones generales de uso de Teltetia y/o\n" +
                    "Familizz.</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Reconozco\n" +
                    "que he sido informado/a de que la aceptación de estas condiciones\n" +
                    "generales es parte integrante de la presente autorización de\n" +
                    "difusión. En caso de no aceptar el contenido de cualquiera de estos\n" +
                    "documentos y de suscribir la decisión adoptada, no podrá otorgarse\n" +
                    "el acceso a Teltetia y/o Familizz. </FONT></FONT>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Eximo\n" +
                    "de responsabilidad a </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>…….\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                    ""+facilityName+" </B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>\n" +
                    "……… </I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">ante\n" +
                    "cualquier daño derivado, independientemente de su naturaleza, que\n" +
                    "pueda generar un recurso o una acción iniciada por la/s persona/s\n" +
                    "que tenga/n derecho a oponerse a la concesión de la presente\n" +
                    "autorización. </FONT></FONT>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">A\n" +
                    "este respecto, </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>…….\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B> \n" +
                    ""+facilityName+" </B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>………\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">le\n" +
                    "recuerda que, en lo que concierne a los menores, se requiere el\n" +
                    "acuerdo de ambos tutores legales, en caso de separación de facto o\n" +
                    "de iure de estos últimos, para la concesión de una autorización\n" +
                    "que afecte a dichos menores.</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>"+todayDate+" "+parentName+"</B></I></FONT></FONT></P>\n" +
                    "</BODY>\n" +
                    "</HTML>";
        }
        else if(language.startsWith("de")){
            // Same layout and placeholder counts as the Spanish branch, with LANG set to de-DE so
            // the body text is marked as German. Unlike the Spanish stylesheet, this one sets no
            // paragraph font size and relies on the inline 11pt runs alone. Inside its bold run,
            // the parent name is followed by a newline and a space, which render as a single
            // space. In the duration sentence, the facility name is followed directly by one
            // ellipsis character, with no space between them. Umlauts and ß are written directly
            // in the literals, so the UTF-8 handling described on the class applies to them.
            return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<HTML>\n" +
                    "<HEAD>\n" +
                    "\t<META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\">\n" +
                    "\t<TITLE> </TITLE>\n" +
                    "\t<META NAME=\"GENERATOR\" CONTENT=\"LibreOffice 4.1.6.2 (Linux)\">\n" +
                    "\t<META NAME=\"HyperlinksChanged\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"LinksUpToDate\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"ScaleCrop\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"ShareDoc\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"category\" CONTENT=\"\">\n" +
                    "\t<STYLE TYPE=\"text/css\">\n" +
                    "\t<!--\n" +
                    "\t\t@page { margin: 0.98in }\n" +
                    "\t\tP { margin-bottom: 0.08in; direction: ltr; widows: 2; orphans: 2 }\n" +
                    "\t\tP.western { font-family: \"Courier\", serif }\n" +
                    "\t\tP.cjk { so-language: ja-JP }\n" +
                    "\t\tP.ctl { font-family:  }\n" +
                    "\t\tA:link { color: #0563c1; so-language: zxx }\n" +
                    "\t-->\n" +
                    "\t</STYLE>\n" +
                    "</HEAD>\n" +
                    "<BODY LANG=\"de-DE\" LINK=\"#0563c1\" DIR=\"LTR\">\n" +
                    "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>TELTETIA\n" +
                    "- FAMILIZZ</B></U></FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>ALLGEMEINE\n" +
                    "NUTZUNGSBEDINGUNGEN </B></U></FONT></FONT>\n" +
                    "</P>\n" +
                    "<P ALIGN=JUSTIFY STYLE=\"margin-bottom: 0.21in; border-top: none; border-bottom: 1.00pt solid #4472c4; border-left: none; border-right: none; padding-top: 0in; padding-bottom: 0.06in; padding-left: 0in; padding-right: 0in\">\n" +
                    "<FONT COLOR=\"#323e4f\"><FONT FACE=\"Abadi MT Condensed Extra Bold, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">ANHÄNGE</FONT></FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">GENEHMIGUNG\n" +
                    "ZUR AUFNAHME VON BILDMATERIAL UND DESSEN VERBREITUNG IN BEZUG AUF\n" +
                    "MINDERJÄHRIGE/ERWACHSENE SCHUTZBEFOHLENE</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">INNERHALB\n" +
                    "VON SAMPLECO</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Bei\n" +
                    "TELTETIA und FAMILIZZ handelt es sich um geschlossene\n" +
                    "Anwendungssoftware, auf die nicht registrierte Personen keinen\n" +
                    "Zugriff haben. Eine Kennung und ein Kennwort sind notwendig, um auf\n" +
                    "die Inhalte zugreifen zu können. Allerdings darf niemand im Internet\n" +
                    "oder auf jeglichem anderen Kommunikationsträger, der für die\n" +
                    "Öffentlichkeit zugänglich ist, ein Foto, einen Film oder generell\n" +
                    "einen Inhalt veröffentlichen, der es erlaubt, ein Kind oder einen\n" +
                    "erwachsenen Schutzbefohlenen zu identifizieren, ohne über die\n" +
                    "Genehmigung der Personen zu verfügen, die zur Erteilung einer\n" +
                    "entsprechenden Genehmigung für das Kind oder den erwachsenen\n" +
                    "Schutzbefohlenen befugt sind. Auch wenn die Plattform TELTETIA sehr gut\n" +
                    "gesichert ist, gelten diese gesetzlichen Vorschriften auch für\n" +
                    "TELTETIA. Um den Familien oder den nahen Angehörigen zu ermöglichen,\n" +
                    "die hervorragenden Funktionen umfassend zu nutzen und herauszufinden,\n" +
                    "was die betreuten Kinder tun, wenn Sie nicht anwesend sind, ist die\n" +
                    "vorliegende Genehmigung unerlässlich. </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>Ohne\n" +
                    "diese Genehmigung kann kein Inhalt, der die Identifizierung des\n" +
                    "Kindes oder eines erwachsenen Schutzbefohlenen ermöglicht, online\n" +
                    "gestellt werden.</B></U></FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">-------------------------------------------------------------------------------------------------</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Ich,\n" +
                    "der Unterzeichnete, </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>…….\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                    ""+parentName+"\n" +
                    " </B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>………,\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">erkläre,\n" +
                    "dass ich über das Sorgerecht bzw. die rechtlichen Befugnisse\n" +
                    "verfüge, die es mir allein erlauben, die Inhalte betreffend </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>…….\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                    ""+childName+"</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>\n" +
                    "……… </I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">auf\n" +
                    "Teltetia und/oder Familizz zu verbreiten.</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Ich\n" +
                    "genehmige diese kostenlose Verbreitung für die gesamte Dauer der\n" +
                    "Betreuung innerhalb von </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>…….\n" +
                    ""+facilityName+"…</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                    "ausschließlich im Rahmen der Allgemeinen Nutzungsbedingungen von\n" +
                    "Teltetia und/oder Familizz.</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Ich\n" +
                    "erkläre, darüber informiert zu sein, dass die Annahme dieser\n" +
                    "Allgemeinen Nutzungsbedingungen untrennbar mit der vorliegenden\n" +
                    "Genehmigung zur Verbreitung verknüpft ist. Sollte ich den Inhalt\n" +
                    "eines der beiden Dokumente nicht akzeptieren und dieses nicht\n" +
                    "unterzeichnen, kann der Zugang zu Teltetia und/oder Familizz nicht\n" +
                    "gewährt werden. </FONT></FONT>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Ich\n" +
                    "verpflichte mich, </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>…….\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                    ""+facilityName+" </B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>\n" +
                    "……… </I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">von\n" +
                    "jedweden Folgen freizustellen, die möglicherweise zu einer\n" +
                    "Beschwerde oder Klage der Person(en) führen kann, die berechtigt ist\n" +
                    "(sind), Widerspruch gegen die Erteilung der vorliegenden Genehmigung\n" +
                    "einzulegen. </FONT></FONT>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">In\n" +
                    "diesem Sinn weist </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>…….\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                    ""+facilityName+" </B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>………\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Sie\n" +
                    "darauf hin, dass bei Kindern, deren Sorgeberechtigte faktisch oder\n" +
                    "rechtlich getrennt sind, bei der Erteilung der Genehmigung in Bezug\n" +
                    "auf diese Kinder die Zustimmung aller Sorgeberechtigten erforderlich\n" +
                    "ist.</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>"+todayDate+" "+parentName+"</B></I></FONT></FONT></P>\n" +
                    "</BODY>\n" +
                    "</HTML>";
        }
        else if(language.startsWith("pt")){
            // Same layout and placeholder counts as the Spanish branch, with LANG set to pt-PT. In
            // the duration sentence, the facility name has its own bold italic run between two
            // dotted runs. In the two sentences after it, a space precedes it inside the bold tag.
            // The closing line puts spaces before the date and after the parent name inside the
            // bold run; whitespace collapsing keeps these to at most one visible space at each
            // end. Some filler runs use plain ASCII periods instead of ellipsis characters; either
            // way they are literal text that the code never reads.
            return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                    "<HTML>\n" +
                    "<HEAD>\n" +
                    "\t<META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\">\n" +
                    "\t<TITLE> </TITLE>\n" +
                    "\t<META NAME=\"GENERATOR\" CONTENT=\"LibreOffice 4.1.6.2 (Linux)\">\n" +
                    "\t<META NAME=\"Company\" CONTENT=\"www.textwerk.example\">\n" +
                    "\t<META NAME=\"DocSecurity\" CONTENT=\"0\">\n" +
                    "\t<META NAME=\"HyperlinkBase\" CONTENT=\"\">\n" +
                    "\t<META NAME=\"HyperlinksChanged\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"LinksUpToDate\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"ScaleCrop\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"ShareDoc\" CONTENT=\"false\">\n" +
                    "\t<META NAME=\"category\" CONTENT=\"\">\n" +
                    "\t<STYLE TYPE=\"text/css\">\n" +
                    "\t<!--\n" +
                    "\t\t@page { margin: 0.98in }\n" +
                    "\t\tP { margin-bottom: 0.08in; direction: ltr; widows: 2; orphans: 2 }\n" +
                    "\t\tP.western { font-family: \"Courier\", serif }\n" +
                    "\t\tP.cjk { so-language: ja-JP }\n" +
                    "\t\tP.ctl { font-family:  }\n" +
                    "\t\tA:link { color: #0563c1; so-language: zxx }\n" +
                    "\t-->\n" +
                    "\t</STYLE>\n" +
                    "</HEAD>\n" +
                    "<BODY LANG=\"pt-PT\" LINK=\"#0563c1\" DIR=\"LTR\">\n" +
                    "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>TELTETIA\n" +
                    "- FAMILIZZ</B></U></FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>TERMOS\n" +
                    "E CONDIÇÕES DE UTILIZAÇÃO </B></U></FONT></FONT>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P ALIGN=JUSTIFY STYLE=\"margin-bottom: 0.21in; border-top: none; border-bottom: 1.00pt solid #4472c4; border-left: none; border-right: none; padding-top: 0in; padding-bottom: 0.06in; padding-left: 0in; padding-right: 0in\">\n" +
                    "<FONT COLOR=\"#323e4f\"><FONT FACE=\"Abadi MT Condensed Extra Bold, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">ANEXOS</FONT></FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">AUTORIZAÇÃO\n" +
                    "PARA FILMAR E TRANSMITIR PARA MENORES/ADULTOS PROTEGIDOS</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">NA\n" +
                    "SAMPLECO</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">O\n" +
                    "TELTETIA e FAMILIZZ são aplicações de software de código fechado\n" +
                    "inacessíveis às pessoas não registadas. Um nome de utilizador e\n" +
                    "uma palavra-passe são necessários para aceder ao seu conteúdo. No\n" +
                    "entanto, ninguém pode publicar na web ou em qualquer outro meio de\n" +
                    "comunicação acessível ao público, uma fotografia, um filme ou, em\n" +
                    "geral, qualquer conteúdo que permita a identificação de uma\n" +
                    "criança, ou de um adulto protegido sem a autorização das pessoas\n" +
                    "autorizadas a dar-lho. O TELTETIA, embora muito seguro, também está\n" +
                    "sujeito a estas regras legais. A fim de permitir que as famílias ou\n" +
                    "familiares desfrutem plenamente das suas excelentes funcionalidades e\n" +
                    "se inteirem da vida quotidiana das crianças acolhidas na sua\n" +
                    "ausência, esta autorização é, portanto, indispensável. </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>Sem\n" +
                    "ela, nenhum conteúdo que permita a identificação da criança ou do\n" +
                    "adulto protegido em questão pode ser colocado on-line.</B></U></FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">-------------------------------------------------------------------------------------------------</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Eu,\n" +
                    "abaixo-assinado </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>………\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B> \n" +
                    ""+parentName+"\n" +
                    "</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                    "………, declaro que tenho a autoridade parental/jurídica para\n" +
                    "autorizar sozinho a transmissão do conteúdo relativo a </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>………\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                    ""+childName+" </B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                    "</FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>………</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                    "no Teltetia e/ou Familizz.</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Autorizo\n" +
                    "essa divulgação a título gratuito para todo o período de\n" +
                    "acolhimento no </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>………\n" +
                    "</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                    ""+facilityName+"</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><B>…….</B></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                    "dentro do quadro rigoroso das condições gerais de utilização do\n" +
                    "Teltetia e/ou Familizz.</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Reconheço\n" +
                    "ter sido informado(a) de que a aceitação destes termos e condições\n" +
                    "gerais é inseparável da presente autorização de divulgação. Se\n" +
                    "não aceitar o conteúdo de qualquer um destes documentos e não os\n" +
                    "subscrever, ficará impossibilitado de aceder à Teltetia e/ou à\n" +
                    "Familizz. </FONT></FONT>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Exonero\n" +
                    "e garanto </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>…….\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B> \n" +
                    ""+facilityName+"</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                    "</FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>…….</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                    "contra qualquer consequência de qualquer natureza que possa dar\n" +
                    "origem a um recurso ou ação por parte de pessoa(s) com direito a\n" +
                    "opor-se à concessão da presente autorização. </FONT></FONT>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">Como\n" +
                    "tal, </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>.......\n" +
                    "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B> \n" +
                    ""+facilityName+"</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                    "</FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>......</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                    "recorda-lhe que, em relação a crianças, é necessário o acordo de\n" +
                    "todos os titulares da autoridade parental em caso de separação de\n" +
                    "facto ou direitos destes últimos, no caso de uma autorização\n" +
                    "relativa a crianças.</FONT></FONT></P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                    "</P>\n" +
                    "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B> "+todayDate+" "+parentName+" </B></I></FONT></FONT></P>\n" +
                    "</BODY>\n" +
                    "</HTML>";
        }
        else{
            // This final else catches every language value that does not start with one of the
            // four prefixes, including an empty string, and returns the en-GB document. The
            // placeholder counts match the other branches: parent name twice, child name once,
            // facility name three times. Inside the bold run, the parent name is preceded by two
            // whitespace-only lines, and the closing date and name start on a new source line
            // inside their bold tag; both collapse to at most one space when rendered. Four empty
            // BR paragraphs follow the closing line and add vertical space under the signature,
            // which no other branch does.
            return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
                "<HTML>\n" +
                "<HEAD>\n" +
                "\t<META HTTP-EQUIV=\"CONTENT-TYPE\" CONTENT=\"text/html; charset=utf-8\">\n" +
                "\t<TITLE> </TITLE>\n" +
                "\t<META NAME=\"GENERATOR\" CONTENT=\"LibreOffice 4.1.6.2 (Linux)\">\n" +
                "\t<META NAME=\"AUTHOR\" CONTENT=\"TEXTWERK\">\n" +
                "\t<META NAME=\"ScaleCrop\" CONTENT=\"false\">\n" +
                "\t<META NAME=\"ShareDoc\" CONTENT=\"false\">\n" +
                "\t<META NAME=\"category\" CONTENT=\"\">\n" +
                "\t<STYLE TYPE=\"text/css\">\n" +
                "\t<!--\n" +
                "\t\t@page { margin: 0.98in }\n" +
                "\t\tP { margin-bottom: 0.08in; direction: ltr; widows: 2; orphans: 2 }\n" +
                "\t\tP.western { font-family: \"Courier\", serif }\n" +
                "\t\tP.cjk { so-language: ja-JP }\n" +
                "\t\tP.ctl { font-family:  }\n" +
                "\t\tA:link { color: #0563c1; so-language: zxx }\n" +
                "\t-->\n" +
                "\t</STYLE>\n" +
                "</HEAD>\n" +
                "<BODY LANG=\"en-GB\" LINK=\"#0563c1\" DIR=\"LTR\">\n" +
                "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>TELTETIA\n" +
                "- FAMILIZZ</B></U></FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=CENTER STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>GENERAL\n" +
                "TERMS AND CONDITIONS OF USE</B></U></FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P ALIGN=JUSTIFY STYLE=\"margin-bottom: 0.21in; border-top: none; border-bottom: 1.00pt solid #4472c4; border-left: none; border-right: none; padding-top: 0in; padding-bottom: 0.06in; padding-left: 0in; padding-right: 0in\">\n" +
                "<FONT COLOR=\"#323e4f\"><FONT FACE=\"Abadi MT Condensed Extra Bold, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">APPENDICES</FONT></FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">PERMISSION\n" +
                "TO TAKE AND PUBLISH PHOTOS/RECORDINGS FOR A MINOR/PROTECTED ADULT</FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">WITHIN\n" +
                "SAMPLECO</FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">TELTETIA\n" +
                "and FAMILIZZ are closed software applications which are not\n" +
                "accessible to unregistered individuals. A username and password are\n" +
                "required to access their content. However, nobody may publish on the\n" +
                "web or on any other media accessible to the public, a photograph, a\n" +
                "film or, more broadly, content enabling identification of a child or\n" +
                "a protected adult without the permission of the persons authorised to\n" +
                "provide this for him/her. TELTETIA, although highly secured, is also\n" +
                "subject to these legal regulations. The present permission is thus\n" +
                "indispensable, to enable families or relatives to benefit fully from\n" +
                "its excellent features and to learn about the daily lives of the\n" +
                "children attending when you are not there. </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><U><B>Without\n" +
                "this, no content enabling identification of the child or protected\n" +
                "adult concerned can be posted online</B></U></FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">-------------------------------------------------------------------------------------------------</FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">I,\n" +
                "the undersigned, .........</FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>\n" +
                "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B> \n" +
                " \n" +
                ""+parentName+" </B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">....,\n" +
                "declare that I have the parental authority/legal guardianship\n" +
                "enabling me alone to permit the publication of content concerning\n" +
                ".....</FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>\n" +
                "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                ""+childName+"</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>\n" +
                "……… </I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">on\n" +
                "Teltetia and/or Familizz.</FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">I\n" +
                "permit this publication free of charge for the entire period of\n" +
                "attendance at </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>.....\n" +
                ""+facilityName+"………</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>\n" +
                "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">in\n" +
                "strict compliance with the General Terms and Conditions of Use of\n" +
                "Teltetia and/or Familizz.</FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">I\n" +
                "acknowledge that I have been informed that acceptance of the General\n" +
                "Terms and Conditions is inextricably linked to this permission to\n" +
                "publish. In case of non-acceptance of the content of either of these\n" +
                "documents and their non-subscription, access to Teltetia and/or\n" +
                "Familizz cannot be granted.</FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">I\n" +
                "absolve </FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>......\n" +
                "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                ""+facilityName+"</B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                "</FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>………</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                "from liability for any consequence of any kind whatsoever which could\n" +
                "generate an appeal or action by persons entitled to object to issue\n" +
                "of the present permission. </FONT></FONT>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">In\n" +
                "this respect, ....</FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>\n" +
                "</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B> \n" +
                ""+facilityName+" </B></I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I>………</I></FONT></FONT><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\">\n" +
                "reminds you that with regard to children, the agreement of all legal\n" +
                "guardians is required in the event of the de facto or de jure\n" +
                "separation of the latter for the issue of permission concerning their\n" +
                "children.</FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><FONT FACE=\"Roboto, serif\"><FONT SIZE=2 STYLE=\"font-size: 11pt\"><I><B>\n" +
                ""+todayDate+" "+parentName+"</B></I></FONT></FONT></P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "<P CLASS=\"western\" ALIGN=JUSTIFY STYLE=\"margin-bottom: 0in\"><BR>\n" +
                "</P>\n" +
                "</BODY>\n" +
                "</HTML>";
        }

    }

    /**
     * Replaces the five characters that are special in HTML text and attribute values with entity
     * references. Example: Tom & "Jo" becomes Tom &amp; &quot;Jo&quot;. All other characters,
     * including accented letters, pass through unchanged; the templates declare utf-8 so those can
     * be shown as typed.
     */
    private static String escapeHtml(String text) {
        // A null input returns null instead of an empty string, and getCGU then concatenates the
        // literal text null into the form. A caller that wants a blank field must pass an empty
        // string, which the loop below turns into an empty result.
        if (text == null) {
            // Returning here means text.length() is never called on null, which would throw
            // NullPointerException.
            return null;
        }
        // The capacity starts at the input length, which is exact when no character needs
        // escaping. Each escaped character adds three to five characters, and the builder grows as
        // needed. Example: a&b has length 3 and becomes a&amp;b, of length 7.
        StringBuilder sb = new StringBuilder(text.length());
        // The loop walks UTF-16 code units, not code points. A character outside the Basic
        // Multilingual Plane, such as an emoji, is stored as two surrogate chars. Neither half
        // matches a case, so both are appended in their original order and the character comes
        // through intact.
        for (int i = 0; i < text.length(); i++) {
            // Strings are immutable, so the length bound and every charAt read stay consistent for
            // the whole pass.
            char c = text.charAt(i);
            // Characters are examined one at a time, so an input that already contains "&amp;" is
            // escaped again to "&amp;amp;". Values must be passed raw, never pre-escaped.
            switch (c) {
                // The ampersand is one case of a single pass rather than a separate replace step.
                // The ampersands inside entities written for the other four characters are output,
                // not input, so they are never rewritten. With successive String.replace calls,
                // replacing & after < would turn &lt; into &amp;lt;.
                case '&': sb.append("&amp;"); break;
                // A less-than sign would open a tag in the rendered form. Escaping it means a name
                // such as <b>Ana</b> shows its tags as text instead of changing the formatting
                // around it.
                case '<': sb.append("&lt;"); break;
                // Greater-than becomes &gt;, three characters longer; example: 3>2 becomes 3&gt;2.
                case '>': sb.append("&gt;"); break;
                // Double quotes only matter inside a quoted attribute value. All placeholders in
                // the five templates sit in element text, so this case keeps the value correct
                // only if a placeholder is later moved into an attribute. Example: Jo "JJ" becomes
                // Jo &quot;JJ&quot;.
                case '"': sb.append("&quot;"); break;
                // The apostrophe uses the numeric reference &#39;, because the templates declare
                // HTML 4.0, which defines no named &apos; entity, and numeric references are read
                // the same by HTML and XML parsers. Example: O'Neil becomes O&#39;Neil, and a
                // French name such as d'Arc is handled the same way.
                case '\'': sb.append("&#39;"); break;
                // A newline or tab inside a name is kept as it is, and the browser shows it as a
                // single space in the form.
                default: sb.append(c);
            }
        }
        // Always returns a new String, even when no character was changed. For an empty input the
        // loop never runs and the result is an empty string.
        return sb.toString();
    }
}
