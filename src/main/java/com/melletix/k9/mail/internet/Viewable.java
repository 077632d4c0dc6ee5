package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Part;

import java.util.List;

/**
 * A part of a message that is shown as text rather than offered as an attachment.
 */
public interface Viewable {

    abstract class Textual implements Viewable {
        private final Part part;

        public Textual(Part part) {
            this.part = part;
        }

        public Part getPart() {
            return part;
        }
    }

    class Text extends Textual {
        public Text(Part part) {
            super(part);
        }
    }

    class Html extends Textual {
        public Html(Part part) {
            super(part);
        }
    }

    /**
     * The header of a message attached inside another one.
     */
    class MessageHeader implements Viewable {
        private final Part containerPart;
        private final Message message;

        public MessageHeader(Part containerPart, Message message) {
            this.containerPart = containerPart;
            this.message = message;
        }

        public Part getContainerPart() {
            return containerPart;
        }

        public Message getMessage() {
            return message;
        }
    }

    /**
     * The plain and the HTML forms of the same content.
     */
    class Alternative implements Viewable {
        private final List<Viewable> text;
        private final List<Viewable> html;

        public Alternative(List<Viewable> text, List<Viewable> html) {
            this.text = text;
            this.html = html;
        }

        public List<Viewable> getText() {
            return text;
        }

        public List<Viewable> getHtml() {
            return html;
        }
    }
}
